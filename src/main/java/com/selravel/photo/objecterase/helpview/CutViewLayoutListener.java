/*
 * Waits for the first global layout pass, then unregisters itself, shows the activity's first hint
 * and, one second later, hands control to HelpStepOneCallback through a Handler message.
 */
package com.selravel.photo.objecterase.helpview;

import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;

class CutViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final HelpCutActivity activity;
    final ViewTreeObserver observer;


    CutViewLayoutListener(HelpCutActivity activity, ViewTreeObserver observer) {
        this.activity = activity;
        this.observer = observer;
    }

    @Override
    public void onGlobalLayout() {
        // Removing a listener from a dead observer throws, so only a live observer is detached;
        // detaching keeps this from running again on later layouts.
        if (this.observer.isAlive()) {
            this.observer.removeOnGlobalLayoutListener(this);
        }
        this.activity.firstHint.setVisibility(View.VISIBLE);
        // Step one is scheduled one second after the hint shows.
        new Handler(new HelpStepOneCallback(this)).sendEmptyMessageDelayed(0, 1000L);

    }
}
