package com.km.edgedetection;

import android.graphics.Bitmap;

public class MaskBuilder {

	/**
	 * The object's mask at the photo's size, from the colour mask drawn from the outline. The mask
	 * bitmap is recycled on the way, as computeMask does.
	 */
	public static Bitmap build(Bitmap image, Bitmap mask) {
		int[] pixels = EdgeMaskProcessor.computeMask(image, mask);
		return Bitmap.createBitmap(pixels, image.getWidth(), image.getHeight(),
				Bitmap.Config.ARGB_8888);
	}
}
