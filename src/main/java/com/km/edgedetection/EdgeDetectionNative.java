package com.km.edgedetection;

import android.graphics.Color;

/**
 * The per-pixel steps of the edge detection, in plain Java.
 */
public class EdgeDetectionNative {

	/**
	 * One value per pixel of the colour mask: green alone (inside) gives 1, red alone (outside)
	 * -1, red and green (the band over the outline) 0, the unknown that separateForeground fills.
	 */
	public static float[] createSideArrFromRG(int[] maskPixels) {
		float[] sides = new float[maskPixels.length];
		for (int i = 0; i < maskPixels.length; i++) {
			int inside = Color.green(maskPixels[i]) >= 128 ? 1 : 0;
			int outside = Color.red(maskPixels[i]) >= 128 ? 1 : 0;
			sides[i] = inside - outside;
		}
		return sides;
	}

	/**
	 * One pixel per value: opaque where the value is above 0 (the object), transparent elsewhere.
	 */
	public static int[] getMask(float[] values) {
		int[] pixels = new int[values.length];
		for (int i = 0; i < values.length; i++) {
			pixels[i] = values[i] > 0 ? Color.WHITE : Color.TRANSPARENT;
		}
		return pixels;
	}
}
