/*
 * Shows only the first hint and, 1500 ms later, hands over to step four, passing itself so that
 * step four can reach the activity through previous.previous.
 */
package com.selravel.photo.objecterase.helpview;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class HelpStepThreeCallback implements android.os.Handler.Callback {

	final HelpStepTwoCallback previous;

	HelpStepThreeCallback(HelpStepTwoCallback previous) {
		this.previous = previous;
	}

	@Override
	public boolean handleMessage(Message msg) {
		previous.activity.completeHint.setVisibility(View.INVISIBLE);
		previous.activity.secondHint.setVisibility(View.INVISIBLE);
		previous.activity.firstHint.setVisibility(View.VISIBLE);
		// A Handler built this way uses the current thread's Looper, so step four runs on the
		// thread that runs this callback.
		Handler fourthStepHandler = new Handler(new HelpStepFourCallback(this));
		fourthStepHandler.sendEmptyMessageDelayed(0, 1500);
		return false;
	}

}
