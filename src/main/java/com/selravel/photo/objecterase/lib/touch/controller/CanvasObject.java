package com.selravel.photo.objecterase.lib.touch.controller;

import android.graphics.Canvas;

/**
 * An object drawn on a touch canvas, under its overlays.
 */
public interface CanvasObject {
	void draw(Canvas canvas);

	boolean containsPoint(float x, float y);
}
