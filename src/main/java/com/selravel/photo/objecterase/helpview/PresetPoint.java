package com.selravel.photo.objecterase.helpview;

/**
 * One point of the help screen's scripted outline, in the 480-wide reference coordinates that
 * HelpCutView maps onto the help picture. The script also gives each point the size of the
 * touch that it stands for, which the outline does not use.
 */
class PresetPoint {

	private final float x;
	private final float y;

	PresetPoint(int x, int y, int touchWidth, int touchHeight) {
		this.x = x;
		this.y = y;
	}

	float getX() {
		return x;
	}

	float getY() {
		return y;
	}
}
