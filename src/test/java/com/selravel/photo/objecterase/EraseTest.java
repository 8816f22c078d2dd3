/*
 * Runs the whole erase flow on drawn test photos: a touch outline, edge detection behind a loading
 * dialog, four side previews, applying one and saving. AsyncTasks run in place and the main looper
 * is idled so work each click posts is finished before the checks. The shared static bitmaps
 * ObjectEraseView.bitmap and EditingScreen.cutBitmap are read, and at times replaced, straight
 * from their classes.
 */
package com.selravel.photo.objecterase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.selravel.photo.objecterase.view.ObjectEraseView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EraseTest {

	private static final int LEFT = Color.GREEN, RIGHT = Color.BLUE, TOP = Color.RED,
			BOTTOM = Color.YELLOW;
	private static final int[] PREVIEWS = { R.id.previewLeft, R.id.previewRight, R.id.previewTop,
			R.id.previewBottom };
	private static final int[] SIDES = { LEFT, RIGHT, TOP, BOTTOM };

	private EditingScreen editor;
	private ObjectEraseView view;

	@Before
	public void runTasksInPlace() {
		// Robolectric's paused AsyncTask executor is swapped for one that runs each task on the
		// calling thread, so background work is done at once and only its posted results wait for
		// the looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private void open(Bitmap photo, String name) throws Exception {
		editor = Photos.openEditor(Photos.save(photo, name));
		view = (ObjectEraseView) editor.findViewById(R.id.objectView);
		// One frame lays out and draws the view before the mode button turns on outline drawing.
		Photos.frame(view);
		editor.findViewById(R.id.btn_zoom_erase).performClick();
	}

	/** A 600 px square photo: a black square in the middle, each side of it a colour of its own. */
	private static Bitmap bands() {
		Bitmap photo = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 600; x++) {
			for (int y = 0; y < 600; y++) {
				int dx = x - 300, dy = y - 300;
				// Each pixel takes the colour of the side it lies farthest towards, giving four
				// triangles that meet at the centre; where |dx| equals |dy| it goes to top or
				// bottom.
				int side = Math.abs(dx) > Math.abs(dy) ? (dx < 0 ? LEFT : RIGHT)
						: (dy < 0 ? TOP : BOTTOM);
				// max(|dx|, |dy|) under 40 blackens x and y from 261 to 339, a square centred on
				// the photo.
				photo.setPixel(x, y, Math.max(Math.abs(dx), Math.abs(dy)) < 40 ? Color.BLACK : side);
			}
		}
		return photo;
	}

	/** A finger outline round (cx, cy) in view pixels. */
	private void outline(float cx, float cy, float radius) {
		for (int i = 0; i <= 24; i++) {
			// Steps of pi / 12 give 25 points, the last at a full turn on the first, so the
			// outline closes where the finger lifts.
			double a = Math.PI * i / 12;
			Photos.touch(view, i == 0 ? MotionEvent.ACTION_DOWN
					: i == 24 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE,
					(float) (cx + radius * Math.cos(a)), (float) (cy + radius * Math.sin(a)));
		}
	}

	/** Erase on the outline: the frame that follows starts the edge detection. */
	private void erase(float cx, float cy, float radius) {
		outline(cx, cy, radius);
		editor.findViewById(R.id.imageView_erase).performClick();
		Photos.frame(view);
	}

	private Bitmap preview(int id) {
		return ((BitmapDrawable) ((ImageView) editor.findViewById(id)).getDrawable()).getBitmap();
	}

	private int iconOf(int id) {
		return shadowOf(((ImageView) editor.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private int center(Bitmap bitmap) {
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	@Test
	public void eraseFindsTheObjectsEdgeBehindTheLoadingAnimation() throws Exception {
		Bitmap photo = Bitmap.createBitmap(720, 960, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.rgb(230, 230, 220));
		for (int x = 0; x < 720; x++) {
			for (int y = 0; y < 960; y++) {
				double ex = (x - 360) / 120.0, ey = (y - 480) / 160.0;
				// Points inside an ellipse centred on the photo with half-axes 120 and 160 are
				// painted dark, giving a soft-edged dark object on a light ground.
				if (ex * ex + ey * ey < 1) {
					photo.setPixel(x, y, Color.rgb(40, 30, 30));
				}
			}
		}
		open(photo, "object.png");
		erase(160, 235, 100);
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		ImageView animation = (ImageView) loading.findViewById(R.id.imageViewProcess);
		// The dialog and its animation are checked before the looper is idled, while detection is
		// still pending.
		assertTrue(((AnimationDrawable) animation.getDrawable()).isRunning());

		// Idling lets the detection finish, and the dialog must then be gone.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(loading.isShowing());
		Bitmap cut = EditingScreen.cutBitmap;
		// The cut is made at the size of the bitmap the view shows, not the saved photo's, so the
		// points below are in that bitmap's pixels.
		assertEquals(ObjectEraseView.bitmap.getWidth(), cut.getWidth());
		assertEquals(ObjectEraseView.bitmap.getHeight(), cut.getHeight());
		assertEquals(255, Color.alpha(cut.getPixel(180, 240)));
		assertEquals(0, Color.alpha(cut.getPixel(10, 10)));
		assertEquals(0, Color.alpha(cut.getPixel(180, 400)));
		// Somewhere on the column between the opaque and the clear point the alpha must be
		// partial, so the cut's edge is soft rather than a hard step.
		boolean soft = false;
		for (int y = 240; y < 400; y++) {
			int alpha = Color.alpha(cut.getPixel(180, y));
			soft |= alpha > 0 && alpha < 255;
		}
		assertTrue(soft);
	}

	@Test
	public void previewsShowEachSidesFillAndBackClearsThem() throws Exception {
		open(bands(), "bands.png");
		erase(160, 235, 48);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, editor.findViewById(R.id.linearLayout_options).getVisibility());
		// The original preview shows the black square, and each side's preview shows the colour of
		// the triangle its patch is taken from.
		assertEquals(Color.BLACK, center(preview(R.id.previewOriginal)));
		for (int i = 0; i < 4; i++) {
			assertEquals(SIDES[i], center(preview(PREVIEWS[i])));
		}

		// The first back press only hides the preview options; the second leaves the editor.
		editor.onBackPressed();
		assertEquals(View.GONE, editor.findViewById(R.id.linearLayout_options).getVisibility());
		assertFalse(editor.isFinishing());
		editor.onBackPressed();
		assertTrue(editor.isFinishing());
	}

	@Test
	public void aSideWithoutRoomIsNotAvailableAndAnOutlineOffThePhotoIsRefused() throws Exception {
		open(bands(), "bands.png");
		// An outline near the view's left leaves no room for a left patch, so that preview gets
		// the not_available icon, while the right preview's 0 means it holds a bitmap rather than
		// a resource.
		erase(60, 235, 48);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.not_available, iconOf(R.id.previewLeft));
		assertEquals(0, iconOf(R.id.previewRight));

		// An outline reaching past the photo's top is refused with a toast and no previews.
		erase(160, 75, 48);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(editor.getString(R.string.please_select_area_inside_image),
				ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, editor.findViewById(R.id.linearLayout_options).getVisibility());
	}

	@Test
	public void pickingAPreviewErasesTheObjectWithThatSide() throws Exception {
		open(bands(), "bands.png");
		// A read-only copy of the untouched photo; each pass starts from a fresh mutable copy of
		// it so the four sides are tried on the same image.
		Bitmap original = ObjectEraseView.bitmap.copy(Bitmap.Config.ARGB_8888, false);
		erase(160, 235, 48);
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < 4; i++) {
			ObjectEraseView.bitmap = original.copy(Bitmap.Config.ARGB_8888, true);
			// The save button is hidden first so each pass checks that the erase shows it again.
			editor.findViewById(R.id.saveButton).setVisibility(View.GONE);
			outline(160, 235, 48);
			editor.findViewById(PREVIEWS[i]).performClick();
			Photos.frame(view);
			Bitmap erased = ObjectEraseView.bitmap;
			// The square's centre takes that side's colour, while points outside the erased
			// rectangle keep the original's pixels.
			assertEquals(SIDES[i], erased.getPixel(300, 300));
			assertEquals(original.getPixel(300, 150), erased.getPixel(300, 150));
			assertEquals(original.getPixel(40, 300), erased.getPixel(40, 300));
			assertEquals(View.VISIBLE, editor.findViewById(R.id.saveButton).getVisibility());
		}
	}

	@Test
	public void saveWritesTheEditedPhotoToANewFile() throws Exception {
		open(bands(), "bands.png");
		erase(160, 235, 48);
		shadowOf(Looper.getMainLooper()).idle();
		editor.findViewById(R.id.previewTop).performClick();
		Photos.frame(view);
		Bitmap edited = ObjectEraseView.bitmap;

		editor.findViewById(R.id.imageView_save).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Two saves in a row must report different paths, each to a new file.
		String first = ShadowToast.getTextOfLatestToast();
		editor.findViewById(R.id.imageView_save).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		String second = ShadowToast.getTextOfLatestToast();
		assertNotEquals(first, second);
		// Saving hides both the save and the erase button.
		assertEquals(View.GONE, editor.findViewById(R.id.saveButton).getVisibility());
		assertEquals(View.GONE, editor.findViewById(R.id.eraseButton).getVisibility());

		// The toast text holds the absolute path, taken from its first slash onwards.
		File saved = new File(first.substring(first.indexOf('/')));
		// The file sits in a folder named for the app directly under Pictures.
		assertTrue(saved.getParentFile().getParent().endsWith("Pictures"));
		Bitmap decoded = BitmapFactory.decodeFile(saved.getPath());
		assertEquals(edited.getWidth(), decoded.getWidth());
		assertEquals(edited.getHeight(), decoded.getHeight());
		for (int[] p : new int[][] { { 300, 300 }, { 100, 300 }, { 300, 500 } }) {
			int a = edited.getPixel(p[0], p[1]), b = decoded.getPixel(p[0], p[1]);
			// JPEG is lossy, so each channel may differ by up to 8.
			assertEquals(Color.red(a), Color.red(b), 8);
			assertEquals(Color.green(a), Color.green(b), 8);
			assertEquals(Color.blue(a), Color.blue(b), 8);
		}
	}
}
