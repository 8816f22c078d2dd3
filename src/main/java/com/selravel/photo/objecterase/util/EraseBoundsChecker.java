package com.selravel.photo.objecterase.util;

import android.graphics.Rect;

/**
 * Says whether a patch the size of the erase rectangle fits in the photo on one side of it. The
 * isValid names ask the same of the same four sides (left, right, top, bottom).
 */
public class EraseBoundsChecker {

	public static boolean isLeftAvailable(Rect r) {
		return r.left - r.width() >= 0;
	}

	public static boolean isRightAvailable(Rect r, int width) {
		return r.right + r.width() <= width;
	}

	public static boolean isTopAvailable(Rect r) {
		return r.top - r.height() >= 0;
	}

	public static boolean isBottomAvailable(Rect r, int height) {
		return r.bottom + r.height() <= height;
	}

	public static boolean isValidHorizontal(Rect r) {
		return isLeftAvailable(r);
	}

	public static boolean isValidHorizontal(Rect r, int width) {
		return isRightAvailable(r, width);
	}

	public static boolean isValidVertical(Rect r) {
		return isTopAvailable(r);
	}

	public static boolean isValidVertical(Rect r, int height) {
		return isBottomAvailable(r, height);
	}
}
