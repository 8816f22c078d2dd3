/*
 * Resets the help screen through the owning CutViewLayoutListener's activity; unlike step four, it
 * leaves the cut view's visibility unchanged and schedules no further step.
 */
package com.selravel.photo.objecterase.helpview;

import android.os.Message;
import android.view.View;

/**
 * Hides all hint messages and initializes the cut view.
 */
class HelpStepOneCallback implements android.os.Handler.Callback {
	
	final CutViewLayoutListener owner;

	HelpStepOneCallback(CutViewLayoutListener owner){
		this.owner = owner;
	}

	@Override
	public boolean handleMessage(Message msg) {
		owner.activity.firstHint.setVisibility(View.INVISIBLE);
		owner.activity.completeHint.setVisibility(View.INVISIBLE);
		owner.activity.secondHint.setVisibility(View.INVISIBLE);
		owner.activity.cutView.initialize();
		return false;
	}
}
