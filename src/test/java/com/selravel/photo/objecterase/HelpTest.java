/*
 * Checks both help screens. The cut help is opened from the starter screen's Help button; with the
 * main looper advanced by set times it shows a first hint, loads its picture, grows its outline
 * step by step, then shows three hint images one after another and starts again. The editor's help
 * button opens the same screen. The animated help runs its frame animation and closes by button or
 * back.
 */
package com.selravel.photo.objecterase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PathMeasure;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.selravel.photo.objecterase.helpview.HelpCutActivity;
import com.selravel.photo.objecterase.helpview.HelpCutView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

	private static void assertShown(HelpCutActivity help, int... visible) {
		// Order is the cut view, then the three hint images; in assertShown 1 means visible, 0
		// invisible.
		int[] views = { R.id.sticker, R.id.imageview_0, R.id.imageview_3, R.id.imageview_2 };
		for (int i = 0; i < views.length; i++) {
			assertEquals("view " + i, visible[i] == 1 ? View.VISIBLE : View.INVISIBLE,
					help.findViewById(views[i]).getVisibility());
		}
	}

	private static float outlineLength(HelpCutView cut) {
		// The measured length of the outline drawn so far, which must rise while it plays.
		return new PathMeasure(cut.getEdgePath(), false).getLength();
	}

	@Test
	public void theCutHelpPlaysItsOutlineThenItsHintsAndLoops() throws Exception {
		StarterScreen starter = Robolectric.buildActivity(StarterScreen.class).setup().get();
		Photos.withText(starter, "Help").performClick();
		Intent intent = shadowOf(starter).getNextStartedActivity();
		HelpCutActivity help = Robolectric.buildActivity(HelpCutActivity.class, intent).setup()
				.get();
		HelpCutView cut = (HelpCutView) help.findViewById(R.id.sticker);
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		assertShown(help, 1, 1, 0, 0);
		// The help picture is only loaded after the first second, together with hiding the first
		// hint.
		assertNull(cut.getBitmap());

		looper.idleFor(Duration.ofSeconds(1));
		assertShown(help, 1, 0, 0, 0);
		assertNotNull(cut.getBitmap());
		for (int loop = 0; loop < 2; loop++) {
			// Each round draws a frame and runs pending messages before taking the outline's
			// starting length.
			Photos.frame(cut);
			looper.idle();
			float length = outlineLength(cut);
			// Each of 22 steps of 200 ms must lengthen the outline.
			for (int step = 1; step <= 22; step++) {
				looper.idleFor(Duration.ofMillis(200));
				assertTrue("step " + step, outlineLength(cut) > length);
				length = outlineLength(cut);
			}
			looper.idleFor(Duration.ofMillis(200));
			// After the outline, each hint shows for 1500 ms in turn, ending with the cut view
			// shown again for the next round; two rounds show it repeats.
			assertShown(help, 0, 0, 0, 1);
			looper.idleFor(Duration.ofMillis(1500));
			assertShown(help, 0, 0, 1, 0);
			looper.idleFor(Duration.ofMillis(1500));
			assertShown(help, 0, 1, 0, 0);
			looper.idleFor(Duration.ofMillis(1500));
			assertShown(help, 1, 0, 0, 0);
		}
		help.onBackPressed();
		assertTrue(help.isFinishing());

		EditingScreen editor = Photos.openEditor(Photos.save(
				Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888), "help.png"));
		editor.findViewById(R.id.imageView_help).performClick();
		// The editor's help button must start the same screen as the starter's Help button.
		assertEquals(intent.getComponent(), shadowOf(editor).getNextStartedActivity().getComponent());
	}

	@Test
	public void theAnimatedHelpRunsAndCloses() {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		ImageView animation = (ImageView) help.findViewById(R.id.imageview);
		// The frame animation is running as soon as setup is done.
		assertTrue(((AnimationDrawable) animation.getDrawable()).isRunning());
		Photos.withText(help, "Close").performClick();
		assertTrue(help.isFinishing());
		HelpActivity again = Robolectric.buildActivity(HelpActivity.class).setup().get();
		again.onBackPressed();
		assertTrue(again.isFinishing());
	}
}
