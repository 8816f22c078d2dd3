/*
 * Advances the help view's preset index, plays that step, and reposts the view's initTask after
 * 200 ms until the view's handler becomes null.
 */
package com.selravel.photo.objecterase.helpview;

class HelpViewTicker implements Runnable {
	
	private final HelpCutView view;

	HelpViewTicker(HelpCutView view){
		this.view = view;
	}

	@Override
	public void run() {
		view.presetIndex++;
		view.playPresetStep();
		if (view.handler != null){
			view.handler.postDelayed(view.initTask, 200);	
		}
	}
	
}
