/*
 * Shows a help screen whose image drawable is played as a frame animation, offering an ad when one
 * is ready both on opening and on back press; onClose simply finishes the activity.
 */
package com.selravel.photo.objecterase;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dexati.adclient.AdManager;

public class HelpActivity extends Activity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.helpscreen);
		ImageView imageView=(ImageView)findViewById(R.id.imageview);
		AnimationDrawable anim=(AnimationDrawable)imageView.getDrawable();
		// The callback and visibility are set before start so the frames redraw the ImageView.
		anim.setCallback(imageView);
		anim.setVisible(true, true);
		anim.start();
		
		 if (AdManager.isAdReady(getApplication())) {
				AdManager.showAd();
			}
	}
	public void onClose(View view){
		finish();
	}
	
	@Override
	public void onBackPressed() {
	    if (AdManager.isAdReady(getApplication())) {
			AdManager.showAd();
		}
	    super.onBackPressed();
	}
}
