package com.selravel.photo.objecterase.lib.touch.controller;

/**
 * Holds the canvas whose objects are touched, and the types that canvas works with.
 */
public class TouchManager {

	private final TouchObjectCanvas canvas;

	public TouchManager(TouchObjectCanvas canvas) {
		this.canvas = canvas;
	}

	/**
	 * A view whose drawn objects can be found and selected by touch.
	 */
	public interface TouchObjectCanvas {
		Object getObjectAtPoint(TouchState touchState);

		void onObjectSelected(Object object, TouchState touchState);
	}

	/**
	 * The fingers on the screen: none until a touch is recorded.
	 */
	public static class TouchState {
		private boolean down;
		private int numTouchPoints;
		private float[] xs = new float[2];
		private float[] ys = new float[2];
		private float[] pressures = new float[2];

		public boolean isDown() {
			return down;
		}

		public float[] getXs() {
			return xs;
		}

		public float[] getYs() {
			return ys;
		}

		public float[] getPressures() {
			return pressures;
		}

		public int getNumTouchPoints() {
			return numTouchPoints;
		}

		/** The first finger's x. */
		public float getX() {
			return xs[0];
		}

		/** The first finger's y. */
		public float getY() {
			return ys[0];
		}
	}
}
