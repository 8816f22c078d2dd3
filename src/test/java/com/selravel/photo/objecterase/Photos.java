package com.selravel.photo.objecterase;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;

import com.selravel.photo.objecterase.view.ObjectEraseView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Test helper: photos on the device's storage, the editor opened on one the way the start screen
 * opens it, frames drawn and fingers put down.
 */
class Photos {

	static File save(Bitmap bitmap, String name) throws IOException {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		File file = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG
					: Bitmap.CompressFormat.JPEG, 100, out);
		}
		return file;
	}

	/** The start screen's Gallery, the picked file handed back, and the editor it starts. */
	static EditingScreen openEditor(File photo) {
		// Static, so it outlives the editor of an earlier test that was never destroyed.
		ObjectEraseView.pathMode = false;
		StarterScreen starter = Robolectric.buildActivity(StarterScreen.class).setup().get();
		starter.onGallery(null);
		ShadowActivity.IntentForResult pick = shadowOf(starter).getNextStartedActivityForResult();
		shadowOf(starter).clearNextStartedActivities();
		shadowOf(starter).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().putExtra("path", photo.getAbsolutePath()));
		return Robolectric.buildActivity(EditingScreen.class,
				shadowOf(starter).getNextStartedActivity()).setup().get();
	}

	/** The view showing the word, as a user finds it. */
	static View withText(Activity activity, String word) {
		ArrayList<View> found = new ArrayList<>();
		activity.getWindow().getDecorView().findViewsWithText(found, word,
				View.FIND_VIEWS_WITH_TEXT);
		return found.get(0);
	}

	static Bitmap frame(View view) {
		Bitmap frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(frame));
		return frame;
	}

	/** One finger at (x, y), or two fingers when xy holds four values. */
	static void touch(View view, int action, float... xy) {
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		MotionEvent event = MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1,
				1, 0, 0, 0, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}
}
