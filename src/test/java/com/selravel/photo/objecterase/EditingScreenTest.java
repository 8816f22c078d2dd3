/*
 * Drives the editing screen under Robolectric on a 320 px light grey photo with a black 80 px
 * square in the middle. The tests render ObjectEraseView through the Photos helper and count black
 * pixels to measure zoom and pan, then check the mode button's icon, the reset and erase buttons
 * an outline brings up, a swap of the shared static bitmap, and leaving with back.
 */
package com.selravel.photo.objecterase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.selravel.photo.objecterase.view.ObjectEraseView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditingScreenTest {

	private EditingScreen editor;
	private ObjectEraseView view;

	@Before
	public void openEditor() throws Exception {
		Bitmap photo = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.LTGRAY);
		for (int x = 120; x < 200; x++) {
			for (int y = 120; y < 200; y++) {
				photo.setPixel(x, y, Color.BLACK);
			}
		}
		editor = Photos.openEditor(Photos.save(photo, "square.png"));
		view = (ObjectEraseView) editor.findViewById(R.id.objectView);
	}

	/** Count of dark pixels in the frame, and the leftmost column holding one. */
	private static int[] dark(Bitmap frame) {
		int count = 0;
		// Left stays at Integer.MAX_VALUE when the frame holds no black pixel.
		int left = Integer.MAX_VALUE;
		for (int x = 0; x < frame.getWidth(); x++) {
			for (int y = 0; y < frame.getHeight(); y++) {
				// Only exact black counts, so blended pixels at the square's rim are left out.
				if (frame.getPixel(x, y) == Color.BLACK) {
					count++;
					left = Math.min(left, x);
				}
			}
		}
		return new int[] { count, left };
	}

	private int iconOf(int id) {
		// The shadow reports the drawable resource the icon was created from, which is how the
		// test tells the two toggle icons apart.
		return shadowOf(((ImageView) editor.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void pinchZoomsPanMovesAndTheButtonTogglesTheMode() {
		int[] before = dark(Photos.frame(view));
		Photos.touch(view, MotionEvent.ACTION_DOWN, 100, 100);
		// The second finger's index, 1, is shifted into the action's pointer-index bits; the two
		// fingers start 100 px apart.
		Photos.touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				100, 100, 200, 100);
		// The fingers end 150 px apart, a scale of 150 / 100 = 1.5, so the square's area and its
		// black count should grow by 1.5 × 1.5 = 2.25.
		Photos.touch(view, MotionEvent.ACTION_MOVE, 100, 100, 250, 100);
		Photos.touch(view, MotionEvent.ACTION_UP, 100, 100);
		int[] zoomed = dark(Photos.frame(view));
		assertEquals(2.25, zoomed[0] / (double) before[0], 0.1);

		Photos.touch(view, MotionEvent.ACTION_DOWN, 50, 50);
		Photos.touch(view, MotionEvent.ACTION_MOVE, 70, 60);
		Photos.touch(view, MotionEvent.ACTION_UP, 70, 60);
		// The finger moves 20 px right, yet the leftmost black column must move 30 px, 20 times
		// the 1.5 zoom, within one pixel.
		assertEquals(zoomed[1] + 30, dark(Photos.frame(view))[1], 1);

		assertEquals(R.drawable.toggle_zoom, iconOf(R.id.btn_zoom_erase));
		editor.findViewById(R.id.btn_zoom_erase).performClick();
		// pathMode is a static flag on ObjectEraseView, so the test reads it straight from the
		// class after each click.
		assertTrue(ObjectEraseView.pathMode);
		assertEquals(R.drawable.toggle_erase, iconOf(R.id.btn_zoom_erase));
		editor.findViewById(R.id.btn_zoom_erase).performClick();
		assertFalse(ObjectEraseView.pathMode);
		assertEquals(R.drawable.toggle_zoom, iconOf(R.id.btn_zoom_erase));
	}

	@Test
	public void anOutlineShowsResetAndEraseAndResetClearsIt() {
		Bitmap before = Photos.frame(view);
		// Switches to outline drawing so the drags below draw instead of panning.
		editor.findViewById(R.id.btn_zoom_erase).performClick();
		Photos.touch(view, MotionEvent.ACTION_DOWN, 100, 150);
		Photos.touch(view, MotionEvent.ACTION_MOVE, 220, 150);
		Photos.touch(view, MotionEvent.ACTION_MOVE, 220, 300);
		Photos.touch(view, MotionEvent.ACTION_UP, 100, 300);
		assertEquals(View.VISIBLE, editor.findViewById(R.id.resetButton).getVisibility());
		assertEquals(View.VISIBLE, editor.findViewById(R.id.eraseButton).getVisibility());
		assertFalse(before.sameAs(Photos.frame(view)));
		int onStroke = Photos.frame(view).getPixel(160, 150);
		// (160, 150) lies on the first stroke, from (100, 150) to (220, 150), which must be drawn
		// in a clearly reddish colour.
		assertTrue(Color.red(onStroke) > Color.blue(onStroke) + 60);

		editor.findViewById(R.id.imageView_reset).performClick();
		assertEquals(View.GONE, editor.findViewById(R.id.resetButton).getVisibility());
		assertEquals(View.GONE, editor.findViewById(R.id.eraseButton).getVisibility());
		// Reset must give back a frame identical to the one before any outline.
		assertTrue(before.sameAs(Photos.frame(view)));
	}

	@Test
	public void aWideImageAfterATallOneStartsAtTheLeftEdge() {
		Bitmap tall = Bitmap.createBitmap(100, 400, Bitmap.Config.ARGB_8888);
		tall.eraseColor(Color.BLACK);
		// With the tall image, column 0 at mid-height is not black; the wide one must then reach
		// it, so placement is worked out anew for the new bitmap rather than kept.
		ObjectEraseView.bitmap = tall;
		assertFalse(Photos.frame(view).getPixel(0, view.getHeight() / 2) == Color.BLACK);
		// An erase hands back a new bitmap in the same field.
		Bitmap wide = Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888);
		wide.eraseColor(Color.BLACK);
		ObjectEraseView.bitmap = wide;
		assertEquals(Color.BLACK, Photos.frame(view).getPixel(0, view.getHeight() / 2));
	}

	@Test
	public void backLeavesTheEditorWhenNoEraseRan() {
		// With no erase done, one back press finishes the editor.
		editor.onBackPressed();
		assertTrue(editor.isFinishing());
	}
}
