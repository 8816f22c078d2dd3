package com.selravel.photo.objecterase.lib.touch.controller;

import android.graphics.Canvas;

/**
 * An object drawn on a touch canvas above its canvas objects.
 */
public interface OverlayObject {
	void draw(Canvas canvas);

	boolean containsPoint(float x, float y);
}
