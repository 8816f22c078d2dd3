/*
 * Runs a help screen around a cutting view: the activity finds the view and three hint images,
 * hides the hints, and registers itself to hear the view's actions. A global layout listener is
 * attached, which the platform calls after layout passes. When a cut finishes, the completion hint
 * replaces the view, the view is released, and a handler message 1.5 seconds later passes control
 * to the next help step. An ad may show on entry and on back press.
 */
package com.selravel.photo.objecterase.helpview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.dexati.adclient.AdManager;
import com.selravel.photo.objecterase.R;
import com.selravel.photo.objecterase.lib.touch.controller.TouchManager.TouchState;

import java.util.List;

@SuppressLint("NewApi")
public class HelpCutActivity extends Activity implements
		HelpCutView.OnActionListener {
	HelpCutView cutView;
	ImageView firstHint, secondHint, completeHint;
	/**
	 * Static, so the value is shared by every instance and outlives this activity; it starts as
	 * free form.
	 */
	public static CutShape shape = CutShape.FREE_FORM;

	enum CutShape {
		FREE_FORM, SQUARE, CIRCLE, HEART, STAR
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cut_help);

		initViews();

		if (AdManager.canShowAd(getApplication())) {
			AdManager.showAd();
		}
	}

	private void initViews() {
		cutView = (HelpCutView) findViewById(R.id.sticker);
		cutView.setVisibility(View.VISIBLE);

		firstHint = (ImageView) findViewById(R.id.imageview_0);
		firstHint.setVisibility(ImageView.INVISIBLE);
		completeHint = (ImageView) findViewById(R.id.imageview_2);
		secondHint = (ImageView) findViewById(R.id.imageview_3);

		completeHint.setVisibility(ImageView.INVISIBLE);
		secondHint.setVisibility(ImageView.INVISIBLE);
		cutView.setOnActionListener(this);

		ViewTreeObserver vto = cutView.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new CutViewLayoutListener(this, vto));
	}

	@Override
	public void onCutComplete(RectF cutBounds, Path path, List<Point> points) {
		firstHint.setVisibility(ImageView.INVISIBLE);
		secondHint.setVisibility(ImageView.INVISIBLE);
		completeHint.setVisibility(ImageView.VISIBLE);

		this.cutView.setVisibility(ImageView.INVISIBLE);
		this.cutView.release();
		// Continue the help sequence after a short pause
		new Handler(new HelpStepTwoCallback(this)).sendEmptyMessageDelayed(0, 1500);
	}

	@Override
	public void onObjectSelected(Object object, TouchState event) {
	}

	@Override
	public void onBackPressed() {
		if (AdManager.canShowAd(getApplication())) {
			AdManager.showAd();
		}
		super.onBackPressed();
	}

	public void onClickMagnifyingSetting(View v) {

	}

	@Override
	protected void onDestroy() {
		// Runs whether or not a cut completed, and before the superclass teardown.
		cutView.release();
		super.onDestroy();
	}
}
