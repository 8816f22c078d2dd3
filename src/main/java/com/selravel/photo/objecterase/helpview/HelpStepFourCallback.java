/*
 * Last step of the help animation, reached through step three back to step two's activity: it
 * shows and initializes the cut view and hides all three hints.
 */
package com.selravel.photo.objecterase.helpview;

import android.os.Message;
import android.view.View;

class HelpStepFourCallback implements android.os.Handler.Callback {
	final HelpStepThreeCallback previous;

	HelpStepFourCallback(HelpStepThreeCallback previous) {
		this.previous = previous;
	}

	@Override
	public boolean handleMessage(Message msg) {
		previous.previous.activity.cutView.setVisibility(View.VISIBLE);
		previous.previous.activity.cutView.initialize();
		previous.previous.activity.firstHint.setVisibility(View.INVISIBLE);
		previous.previous.activity.completeHint.setVisibility(View.INVISIBLE);
		previous.previous.activity.secondHint.setVisibility(View.INVISIBLE);
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}

}
