/*
 * Hosts the erase editor. The ObjectEraseView collects a selection and edge detection is then
 * started, with a background task building cutBitmap from the shared source bitmap, the edge path
 * and the clipping rectangle. When the task finishes, up to four directional previews are drawn
 * around the selected rectangle. Tapping one sets an erase mode on the view, and save hands
 * ObjectEraseView.bitmap to SaveImageTask. The static cutBitmap and ObjectEraseView.pathMode
 * outlive the activity, so onDestroy recycles and resets them.
 */
package com.selravel.photo.objecterase;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dexati.adclient.AdManager;
import com.selravel.photo.objecterase.callback.EraseHost;
import com.selravel.photo.objecterase.callback.EraseResultListener;
import com.selravel.photo.objecterase.helpview.HelpCutActivity;
import com.selravel.photo.objecterase.util.EraseBoundsChecker;
import com.selravel.photo.objecterase.util.EraseImageProcessor;
import com.selravel.photo.objecterase.util.SaveImageTask;
import com.selravel.photo.objecterase.view.ObjectEraseView;
import com.km.edgedetection.EdgeMaskProcessor;

public class EditingScreen extends Activity implements View.OnClickListener,
		EraseHost, EraseResultListener {

	private ImageView previewLeftView, previewRightView, previewTopView,
			previewBottomView, previewOriginalView;
	private ObjectEraseView eraseView;

	private LinearLayout saveLayout, eraseLayout, resetLayout,
			optionsLayout;
	private Handler handler = null;

	private ImageView saveImage, helpImage, eraseImage, resetImage,
			zoomEraseImage;
	/**
	 * True once edge detection has been started for the current selection; onBackPressed uses it
	 * to clear the result instead of leaving, and any button click clears it.
	 */
	private boolean resultReady;
	/**
	 * Static so the background task and showPreviews share one mask result; whoever replaces it
	 * recycles the old bitmap first.
	 */
	public static Bitmap cutBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.editing_layout);
		handler = new Handler();

		eraseView = (ObjectEraseView) findViewById(R.id.objectView);
		eraseView.setCallBack(this);

		saveLayout = (LinearLayout) findViewById(R.id.saveButton);
		eraseLayout = (LinearLayout) findViewById(R.id.eraseButton);
		resetLayout = (LinearLayout) findViewById(R.id.resetButton);
		zoomEraseImage = (ImageView) findViewById(R.id.btn_zoom_erase);

		findViews();
		setClickListeners();
		
		if (AdManager.isAdReady(getApplication())) {
			AdManager.showAd();
		}
	}

	private void findViews() {
		previewLeftView = (ImageView) findViewById(R.id.previewLeft);
		previewRightView = (ImageView) findViewById(R.id.previewRight);
		previewTopView = (ImageView) findViewById(R.id.previewTop);
		previewBottomView = (ImageView) findViewById(R.id.previewBottom);
		previewOriginalView = (ImageView) findViewById(R.id.previewOriginal);
		optionsLayout = (LinearLayout) findViewById(R.id.linearLayout_options);

		saveImage = (ImageView) findViewById(R.id.imageView_save);
		helpImage = (ImageView) findViewById(R.id.imageView_help);
		eraseImage = (ImageView) findViewById(R.id.imageView_erase);
		resetImage = (ImageView) findViewById(R.id.imageView_reset);

	}

	@Override
	protected void onDestroy() {
		eraseView.recycleBitmap();
		// pathMode is static, so it is reset here so that the next editing screen starts out of
		// path mode.
		ObjectEraseView.pathMode = false;
		if (cutBitmap != null && !cutBitmap.isRecycled()) {
			cutBitmap.recycle();
			cutBitmap = null;
			System.gc();
		}
		super.onDestroy();
	}

	private void resetEditing() {
		// Hides the preview options before clearing the view's selection.
		findViewById(R.id.linearLayout_options).setVisibility(View.GONE);
		eraseView.reset();
	}

	private void eraseSelection() {
		eraseView.requestFinish();
	}

	public void saveCutResult() {
		// Any exception while creating or starting the save task is only logged, and the caller
		// still hides the save button.
		try {
			new SaveImageTask(this,
					ObjectEraseView.bitmap).execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setClickListeners() {
		previewLeftView.setOnClickListener(this);
		previewRightView.setOnClickListener(this);
		previewTopView.setOnClickListener(this);
		previewBottomView.setOnClickListener(this);
		eraseImage.setOnClickListener(this);
		saveImage.setOnClickListener(this);
		helpImage.setOnClickListener(this);
		resetImage.setOnClickListener(this);
		zoomEraseImage.setOnClickListener(this);
	}

	/**
	 * Shows the reset and erase buttons.
	 */
	public void showEditButtons() {
		resetLayout.setVisibility(View.VISIBLE);
		eraseLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onEditingChanged() {
	}

	/**
	 * Runs edge detection on the selected path in the background.
	 */
	@Override
	public void startEdgeDetection() {
		new EdgeDetectionTask().execute();
		// Marked right after the task is started, so back presses from here on clear the selection
		// rather than leave the screen.
		resultReady = true;
	}

	private class EdgeDetectionTask extends AsyncTask<Void, Void, Void> {
		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			// The dialog shows itself on construction, so the spinner appears on the UI thread
			// before the background work begins.
			progressDialog = new ProgressDialog(EditingScreen.this);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				Path path = eraseView.getEdgePath();
				// Recycles the previous mask before computing a new one; if convertImage then
				// throws, cutBitmap stays null and onPostExecute shows no previews.
				if (cutBitmap != null && !cutBitmap.isRecycled()) {
					cutBitmap.recycle();
					cutBitmap = null;
					System.gc();
				}
				cutBitmap = EdgeMaskProcessor
						.convertImage(
								ObjectEraseView.bitmap,
								path,
								eraseView.getClippingRect());
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("test", "msg " + e.getMessage());
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread; previews are built only when a mask was produced.
			progressDialog.dismissDialog();
			if (null != cutBitmap) {
				showPreviews();
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Fills the preview images for the selected erase area.
	 */
	public void showPreviews() {
		// There is nothing to preview without an edge path or with an empty erase rectangle.
		if (eraseView.getEdgePath() == null || eraseView.getEraseRect().isEmpty()) {
			return;
		}
		Rect r = eraseView.getEraseRect();
		Rect imageBoundsRect = new Rect(0, 0, ObjectEraseView.bitmap
				.getWidth(), ObjectEraseView.bitmap.getHeight());
		// The rectangle must lie wholly inside the bitmap because the crop below uses r directly;
		// for example, a 100x100 bitmap with r = (80,80,120,120) fails here and shows the toast.
		if (imageBoundsRect.contains(r)) {

			optionsLayout.setVisibility(View.VISIBLE);
			previewOriginalView.setImageBitmap(Bitmap.createBitmap(
					ObjectEraseView.bitmap, r.left, r.top, r.width(),
					r.height()));
			// Each side gets a preview only when EraseBoundsChecker reports room on that side of
			// r; otherwise a not-available image is shown.
			if (EraseBoundsChecker.isLeftAvailable(r)) {
				previewLeftView
						.setImageBitmap(EraseImageProcessor.createLeftPreview(
								this, ObjectEraseView.bitmap, cutBitmap, r,
								true));
			} else {
				previewLeftView.setImageResource(R.drawable.not_available);
			}

			if (EraseBoundsChecker.isRightAvailable(r, ObjectEraseView.bitmap.getWidth())) {
				previewRightView.setImageBitmap(EraseImageProcessor.createRightPreview(
						this, ObjectEraseView.bitmap, cutBitmap, r, true));
			} else {
				previewRightView.setImageResource(R.drawable.not_available);
			}

			if (EraseBoundsChecker.isTopAvailable(r)) {
				previewTopView.setImageBitmap(EraseImageProcessor.createTopPreview(this,
						ObjectEraseView.bitmap, cutBitmap, r, true));
			} else {
				previewTopView.setImageResource(R.drawable.not_available);
			}

			if (EraseBoundsChecker.isBottomAvailable(r, ObjectEraseView.bitmap
					.getHeight())) {
				previewBottomView
						.setImageBitmap(EraseImageProcessor.createBottomPreview(
								this, ObjectEraseView.bitmap, cutBitmap, r,
								true));
			} else {
				previewBottomView.setImageResource(R.drawable.not_available);
			}
		} else {
			Toast.makeText(this, R.string.please_select_area_inside_image,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onBackPressed() {
		// A pending result is cleared on the first back press; only a later press, with no result
		// pending, may show an ad and leave.
		if (resultReady) {
			optionsLayout.setVisibility(View.GONE);
			resultReady = false;
			eraseView.reset();
		} else {
			if (AdManager.isAdReady(getApplication())) {
				AdManager.showAd();
			}

			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		// Every click first discards a pending result and hides the preview row, whichever button
		// it was.
		resultReady = false;
		optionsLayout.setVisibility(View.GONE);
		switch (v.getId()) {
		case R.id.btn_zoom_erase:
			// Toggles path mode; leaving it also clears the view's selection, and the toggle icon
			// is swapped to match the new mode.
			if (ObjectEraseView.pathMode) {
				eraseView.reset();
				ObjectEraseView.pathMode = false;
				zoomEraseImage.setImageResource(R.drawable.toggle_zoom);
			} else {
				ObjectEraseView.pathMode = true;
				zoomEraseImage.setImageResource(R.drawable.toggle_erase);
			}
			break;
		case R.id.previewLeft:
			// Left, right, top and bottom previews map to erase modes 1 to 4, and picking one
			// makes saving available.
			eraseView.setEraseMode(1);
			saveLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.previewRight:
			eraseView.setEraseMode(2);
			saveLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.previewTop:
			eraseView.setEraseMode(3);
			saveLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.previewBottom:
			eraseView.setEraseMode(4);
			saveLayout.setVisibility(View.VISIBLE);
			break;

		case R.id.imageView_help:
			Intent helpCutIntent = new Intent(EditingScreen.this,
					HelpCutActivity.class);
			startActivity(helpCutIntent);
			break;

		case R.id.imageView_reset:
			// Reset clears the selection and hides all three action buttons until showEditButtons
			// brings reset and erase back.
			resetEditing();
			resetLayout.setVisibility(View.GONE);
			eraseLayout.setVisibility(View.GONE);
			saveLayout.setVisibility(View.GONE);
			break;

		case R.id.imageView_erase:
			// Asks the view to finish the selection; the erase button stays hidden until
			// showEditButtons is called again.
			eraseSelection();
			eraseLayout.setVisibility(View.GONE);
			break;

		case R.id.imageView_save:
			saveCutResult();
			saveLayout.setVisibility(View.GONE);
			eraseLayout.setVisibility(View.GONE);
			break;

		default:
			break;
		}

	}
}
