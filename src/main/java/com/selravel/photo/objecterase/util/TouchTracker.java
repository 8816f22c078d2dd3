package com.selravel.photo.objecterase.util;

import android.view.MotionEvent;

/**
 * Tracks a two-finger pinch. The scale starts at 1; each pinch multiplies the scale it started
 * from by how far the fingers have moved apart, and the listener is told on every such move.
 */
public class TouchTracker {

	public interface TouchListener {
		void onTouchGesture(TouchTracker tracker);
	}

	private final TouchListener listener;
	private float scaleFactor = 1.0f;
	private float startScale;
	private float startDistance;

	public TouchTracker(TouchListener listener) {
		this.listener = listener;
	}

	public void trackTouch(MotionEvent event) {
		if (event.getPointerCount() < 2) {
			return;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_POINTER_DOWN:
			startDistance = distance(event);
			startScale = scaleFactor;
			break;
		case MotionEvent.ACTION_MOVE:
			if (startDistance > 0) {
				scaleFactor = startScale * distance(event) / startDistance;
				listener.onTouchGesture(this);
			}
			break;
		default:
			break;
		}
	}

	private static float distance(MotionEvent event) {
		return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	}

	public float getScaleFactor() {
		return scaleFactor;
	}
}
