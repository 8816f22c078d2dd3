/*
 * Checks app start-up, the start screen's Gallery and Help buttons with an empty ad area, and that
 * back finishes the screen.
 */
package com.selravel.photo.objecterase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StarterScreenTest {

	@Test
	public void appStartSetsUpTheImageLoader() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof ApplicationController);
		// The image loader must be set up by the application before any screen exists.
		assertTrue(ImageLoader.getInstance().isInited());
	}

	@Test
	public void startScreenShowsGalleryHelpAndTheAdArea() {
		StarterScreen screen = Robolectric.buildActivity(StarterScreen.class).setup().get();
		assertEquals(View.VISIBLE, Photos.withText(screen, "Gallery").getVisibility());
		assertEquals(View.VISIBLE, Photos.withText(screen, "Help").getVisibility());
		// The banner load adds no views, so the ad layout keeps no children.
		assertEquals(0, ((LinearLayout) screen.findViewById(R.id.adViewBottom)).getChildCount());
	}

	@Test
	public void backOnTheStartScreenLeavesTheApp() {
		StarterScreen screen = Robolectric.buildActivity(StarterScreen.class).setup().get();
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
	}
}
