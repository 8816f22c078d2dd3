/*
 * Wraps a full-screen translucent Dialog with a looping frame animation. The constructor builds
 * and shows it at once, and dismissDialog stops the animation and closes it, so each instance is
 * shown once and must be dismissed by its owner.
 */
package com.selravel.photo.objecterase;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

public class ProgressDialog {

	AnimationDrawable loadingAnimation;
	private Activity activity;
	private Dialog dialog;

	public ProgressDialog(Activity activity) {
		this.activity = activity;
		showDialog();

	}

	private void showDialog() {

		dialog = new Dialog(activity,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = activity.getLayoutInflater();
		View view = inflater.inflate(R.layout.process_dialog, null);
		dialog.setContentView(view);
		// Back presses cannot close it; only dismissDialog does.
		dialog.setCancelable(false);
		ImageView imageViewProcess = (ImageView) dialog
				.findViewById(R.id.imageViewProcess);
		loadingAnimation = (AnimationDrawable) imageViewProcess.getDrawable();
		loadingAnimation.setCallback(imageViewProcess);
		loadingAnimation.setVisible(true, true);
		loadingAnimation.start();

		dialog.show();
	}

	public void dismissDialog() {
		if (null != loadingAnimation) {
			loadingAnimation.stop();
		}
		dialog.dismiss();
	}

}
