package com.selravel.photo.objecterase.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/**
 * Replaces the cut object by the patch of the photo that lies beside its rectangle on one side.
 * Only what the cut's alpha covers is replaced, so the edge stays soft. With preview true the
 * result is the rectangle's area alone, otherwise a mutable copy of the whole photo.
 */
public class EraseImageProcessor {

	public static Bitmap createLeftPreview(Context context, Bitmap image, Bitmap cut, Rect r,
			boolean preview) {
		return fill(image, cut, r, -1, 0, preview);
	}

	public static Bitmap createRightPreview(Context context, Bitmap image, Bitmap cut, Rect r,
			boolean preview) {
		return fill(image, cut, r, 1, 0, preview);
	}

	public static Bitmap createTopPreview(Context context, Bitmap image, Bitmap cut, Rect r,
			boolean preview) {
		return fill(image, cut, r, 0, -1, preview);
	}

	public static Bitmap createBottomPreview(Context context, Bitmap image, Bitmap cut, Rect r,
			boolean preview) {
		return fill(image, cut, r, 0, 1, preview);
	}

	public static Bitmap eraseLeft(Context context, Bitmap image, Bitmap cut, Rect r,
			boolean preview) {
		return fill(image, cut, r, -1, 0, preview);
	}

	public static Bitmap eraseRight(Context context, Bitmap image, Bitmap cut, Rect r,
			boolean preview) {
		return fill(image, cut, r, 1, 0, preview);
	}

	public static Bitmap eraseTop(Context context, Bitmap image, Bitmap cut, Rect r,
			boolean preview) {
		return fill(image, cut, r, 0, -1, preview);
	}

	public static Bitmap eraseBottom(Context context, Bitmap image, Bitmap cut, Rect r,
			boolean preview) {
		return fill(image, cut, r, 0, 1, preview);
	}

	/**
	 * dx and dy (-1, 0 or 1) say which side of r the patch is taken from, in widths and heights
	 * of r.
	 */
	private static Bitmap fill(Bitmap image, Bitmap cut, Rect r, int dx, int dy,
			boolean preview) {
		Rect source = new Rect(r);
		source.offset(dx * r.width(), dy * r.height());
		Rect area = new Rect(0, 0, r.width(), r.height());
		// The cut's alpha over r, filled with the patch's pixels.
		Bitmap patch = Bitmap.createBitmap(r.width(), r.height(), Bitmap.Config.ARGB_8888);
		Canvas patchCanvas = new Canvas(patch);
		patchCanvas.drawBitmap(cut, r, area, null);
		Paint paint = new Paint();
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		patchCanvas.drawBitmap(image, source, area, paint);

		Bitmap result;
		if (preview) {
			result = Bitmap.createBitmap(r.width(), r.height(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(result);
			canvas.drawBitmap(image, r, area, null);
			canvas.drawBitmap(patch, 0, 0, null);
		} else {
			result = image.copy(Bitmap.Config.ARGB_8888, true);
			new Canvas(result).drawBitmap(patch, r.left, r.top, null);
		}
		patch.recycle();
		return result;
	}
}
