/*
 * Drives a photo pick end to end: two photos are saved to the public Pictures folder, the start
 * screen's Gallery button is clicked, and GalleryTabActivity is run with the intent it sent, where
 * the turned JPEG is tapped. A cancelled result and then the gallery's real result are fed back to
 * the start screen. The test checks that the editor starts and that ObjectEraseView.bitmap holds
 * the photo, scaled and turned by its EXIF orientation.
 */
package com.selravel.photo.objecterase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.view.ViewGroup;
import android.widget.ListView;

import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;
import com.selravel.photo.objecterase.view.ObjectEraseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PickPhotoTest {

	@Test
	public void galleryPicksAPhotoAndTheEditorOpensItTurned() throws Exception {
		// This second file makes the list hold two entries, so the turned photo's position must be
		// looked up.
		Photos.save(Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888), "plain.png");
		Bitmap wide = Bitmap.createBitmap(1400, 700, Bitmap.Config.ARGB_8888);
		wide.eraseColor(Color.RED);
		// A blue 300 by 300 square in the top-left corner; a clockwise quarter turn moves it to
		// the top-right.
		for (int x = 0; x < 300; x++) {
			for (int y = 0; y < 300; y++) {
				wide.setPixel(x, y, Color.BLUE);
			}
		}
		File turned = Photos.save(wide, "turned.jpg");
		// Only the tag says to turn; the saved pixels stay landscape.
		ExifInterface exif = new ExifInterface(turned.getAbsolutePath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION,
				String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();

		StarterScreen starter = Robolectric.buildActivity(StarterScreen.class).setup().get();
		Photos.withText(starter, "Gallery").performClick();
		ShadowActivity.IntentForResult pick = shadowOf(starter).getNextStartedActivityForResult();
		assertEquals(1, pick.requestCode);
		// Cleared so that the later getNextStartedActivity calls see only what the start screen
		// launches after a result.
		shadowOf(starter).clearNextStartedActivities();
		GalleryTabActivity gallery = Robolectric.buildActivity(GalleryTabActivity.class,
				pick.intent).setup().get();
		assertEquals("Choose an image", gallery.getTitle().toString());
		ListView list = (ListView) ((ViewGroup) gallery.findViewById(android.R.id.content))
				.getChildAt(0);
		assertEquals(2, list.getCount());
		// listFiles gives no fixed order, so the turned photo may be at either position.
		int position = list.getItemAtPosition(0).equals(turned.getAbsolutePath()) ? 0 : 1;
		list.performItemClick(null, position, position);
		assertTrue(gallery.isFinishing());

		// A cancelled pick leaves the start screen as it was.
		Bitmap before = ObjectEraseView.bitmap;
		shadowOf(starter).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
		assertSame(before, ObjectEraseView.bitmap);
		assertNull(shadowOf(starter).getNextStartedActivity());

		shadowOf(starter).receiveResult(pick.intent, shadowOf(gallery).getResultCode(),
				shadowOf(gallery).getResultIntent());
		assertEquals(EditingScreen.class.getName(),
				shadowOf(starter).getNextStartedActivity().getComponent().getClassName());
		Bitmap photo = ObjectEraseView.bitmap;
		// Halved once for the 320 px screen, then turned a quarter clockwise.
		assertEquals(350, photo.getWidth());
		assertEquals(700, photo.getHeight());
		// Samples sit 20 px in from the corners, and loose colour limits allow for JPEG
		// compression.
		int topRight = photo.getPixel(photo.getWidth() - 20, 20);
		assertTrue(Color.blue(topRight) > 200 && Color.red(topRight) < 60);
		int bottomLeft = photo.getPixel(20, photo.getHeight() - 20);
		assertTrue(Color.red(bottomLeft) > 200 && Color.blue(bottomLeft) < 60);
	}
}
