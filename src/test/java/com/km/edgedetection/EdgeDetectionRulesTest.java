/*
 * Checks the edge detection's pixel rules under Robolectric: the colour mask's three classes and
 * the opaque or transparent pixels they turn into, that MaskBuilder moves a wide band's boundary
 * onto the image's real edge, and that an outline over a flat image leaves nothing opaque beyond
 * its band.
 */
package com.km.edgedetection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EdgeDetectionRulesTest {

	/**
	 * Yellow has both red and green at 255, so it must come out as 0, the band.
	 */
	private static final int INSIDE = Color.GREEN, OUTSIDE = Color.RED, BAND = Color.YELLOW;

	@Test
	public void theMaskClassesAndTheBandTakingTheSideItsIntensityMatches() {
		assertArrayEquals(new float[] { 1, -1, 0 },
				EdgeDetectionNative.createSideArrFromRG(new int[] { INSIDE, OUTSIDE, BAND }), 0);
		int[] pixels = EdgeDetectionNative.getMask(new float[] { 1, -1, 0 });
		assertEquals(255, Color.alpha(pixels[0]));
		assertEquals(0, Color.alpha(pixels[1]));
		// getMask makes only values above 0 opaque, so the band's 0 stays transparent like the
		// outside.
		assertEquals(0, Color.alpha(pixels[2]));

		// A dark object whose edge lies at x = 15, inside a band from x = 10 to 29.
		Bitmap image = Bitmap.createBitmap(40, 10, Bitmap.Config.ARGB_8888);
		Bitmap mask = Bitmap.createBitmap(40, 10, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 40; x++) {
			for (int y = 0; y < 10; y++) {
				image.setPixel(x, y, x < 15 ? Color.rgb(30, 30, 30) : Color.rgb(220, 220, 220));
				mask.setPixel(x, y, x < 10 ? INSIDE : x < 30 ? BAND : OUTSIDE);
			}
		}
		Bitmap object = MaskBuilder.build(image, mask);
		assertEquals(40, object.getWidth());
		for (int x = 0; x < 40; x++) {
			// The opaque part must end exactly at the dark-to-light step at x = 15, not at either
			// end of the band, 10 or 30.
			assertEquals("x = " + x, x < 15 ? 255 : 0, Color.alpha(object.getPixel(x, 5)));
		}
	}

	@Test
	public void anOutlineAcrossAFlatAreaGivesNoOpaquePixelOutsideIt() {
		Bitmap flat = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		flat.eraseColor(Color.GRAY);
		Path outline = new Path();
		outline.addCircle(100, 100, 50, Path.Direction.CW);
		Bitmap cut = EdgeMaskProcessor.convertImage(flat, outline, new Rect(0, 0, 200, 200));
		// With no edge to find, the point at the circle's centre still lies inside the outline and
		// must stay fully opaque.
		assertEquals(255, Color.alpha(cut.getPixel(100, 100)));
		// The band drawn over the outline reaches strokeWidth / 2 beyond it.
		double band = 50 + EdgeMaskProcessor.strokeWidth / 2;
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 200; y++) {
				if (Math.hypot(x - 100, y - 100) > band) {
					assertTrue(Color.alpha(cut.getPixel(x, y)) < 255);
				}
			}
		}
	}
}
