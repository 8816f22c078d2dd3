/*
 * Shows only the second hint and schedules step three 1500 ms later; the activity it holds is what
 * every later step reaches through the chain.
 */
package com.selravel.photo.objecterase.helpview;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class HelpStepTwoCallback implements android.os.Handler.Callback {
	
	final HelpCutActivity activity;

	HelpStepTwoCallback(HelpCutActivity activity){
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		activity.firstHint.setVisibility(View.INVISIBLE);
		activity.completeHint.setVisibility(View.INVISIBLE);
		activity.secondHint.setVisibility(View.VISIBLE);
		// Each step builds a fresh Handler, so the delays chain as 1500 ms, then another 1500 ms.
		Handler thirdStepHandler = new Handler(new HelpStepThreeCallback(this));
		thirdStepHandler.sendEmptyMessageDelayed(0, 1500);
		return false;
	}
}
