/*
 * Start screen that sizes a bottom banner ad from the screen height and opens a single-image
 * gallery picker. When a path comes back, it decodes the image downsampled to roughly screen size
 * and rotated according to its EXIF orientation. The decoded bitmap is stored in the static
 * ObjectEraseView.bitmap, recycling any previous one, and EditingScreen, which reads that shared
 * bitmap, is started. When an exit ad is ready, a back press shows it instead of leaving.
 */
package com.selravel.photo.objecterase;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;

import com.dexati.adclient.AdManager;
import com.dexati.adclient.BannerAdLoader;
import com.selravel.photo.objecterase.helpview.HelpCutActivity;
import com.selravel.photo.objecterase.view.ObjectEraseView;
import com.km.gallerywithstickerlibrary.gallery.GalleryConstants;
import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class StarterScreen extends Activity {

	private int displayWidth;
	private int displayHeight;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null)
			switch (requestCode) {

			// Request code 1 is the gallery pick started in onGallery.
			case 1:
				String filePath = data
						.getStringExtra("path");
				if (filePath != null) {
					try {
						if (filePath != null) {
							Intent editingIntent = new Intent(
									StarterScreen.this, EditingScreen.class);
							editingIntent.putExtra("image-path", filePath);

							// Decoding before touching the static bitmap means a load that throws
							// leaves the old image in place, and EditingScreen is not started.
							Bitmap bitmap = loadScaledBitmap(filePath);
							if (ObjectEraseView.bitmap != null
									&& !ObjectEraseView.bitmap
											.isRecycled()) {
								ObjectEraseView.bitmap.recycle();
							}
							ObjectEraseView.bitmap = bitmap;
							startActivity(editingIntent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			}
	}

	private Bitmap loadScaledBitmap(String filePath)
			throws IOException {

		Display display = getWindowManager().getDefaultDisplay();
		int reqWidth = display.getWidth();
		int reqHeight = display.getHeight();

		File file = new File(filePath);

		int sampleSize = 1;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the image dimensions into options without allocating pixels;
		// the stream is reopened below because this one has been consumed.
		options.inJustDecodeBounds = true;
		try (InputStream boundsStream = new FileInputStream(file)) {
			BitmapFactory.decodeStream(boundsStream, null, options);
		}
		float imageRotate = 0;
		// An image whose EXIF cannot be read keeps a rotation of 0.
		try {
			ExifInterface exif = new ExifInterface(filePath);
			int orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				imageRotate = 90;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				imageRotate = 180;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				imageRotate = 270;
			} else {
				imageRotate = 0;
			}
		} catch (IOException e) {

		}

		int scaleWidth = reqWidth;
		int scaleHeight = reqHeight;

		// scaleWidth ends up as the shorter display side, for example 1080 on a 1080x1920 screen.
		if (scaleWidth >= scaleHeight) {

			scaleWidth = scaleHeight;
		}

		int srcWidth = options.outWidth;
		int srcHeight = options.outHeight;

		// Halves the source size while both halves stay at least scaleWidth, doubling the sample
		// size each time; for example, a 4000x3000 image against 1080 gives 2000x1500 after one
		// step, then 1000 < 1080 stops the loop, so sampleSize is 2.
		while (true) {
			if (srcWidth / 2 < scaleWidth || srcHeight / 2 < scaleWidth) {
				break;
			}
			srcWidth /= 2;

			srcHeight /= 2;

			sampleSize *= 2;
		}

		BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
		decodeOptions.inSampleSize = sampleSize;
		Bitmap bitmap;
		try (InputStream inputStream = new FileInputStream(file)) {
			bitmap = BitmapFactory.decodeStream(inputStream, null, decodeOptions);
		}

		if (imageRotate != 0) {
			Matrix matrix = new Matrix();

			matrix.postRotate(imageRotate);

			// Rotation is applied to a new bitmap and the unrotated one is recycled, so only the
			// rotated copy is returned.
			Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
			bitmap.recycle();
			bitmap = rotated;
		}
		return bitmap;
	}

	private void updateDisplaySize(Resources resources) {
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// In landscape, width takes the longer side; otherwise it takes the shorter side.
		displayWidth = resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Math
				.max(metrics.widthPixels,
						metrics.heightPixels) : Math.min(
				metrics.widthPixels,
				metrics.heightPixels);
		// Height takes the other side, so in portrait a 1080x1920 screen gives width 1080 and
		// height 1920.
		displayHeight = resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Math
				.min(metrics.widthPixels,
						metrics.heightPixels) : Math.max(
				metrics.widthPixels,
				metrics.heightPixels);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.imagepicker);
		
		updateDisplaySize(getResources());
		
		AdManager.init(getApplication());
		
		 DisplayMetrics metrics = getResources().getDisplayMetrics();
         // Converts pixels to dp, and half the dp height picks the banner: above 250 loads the
         // large ad, above 132 the medium one, and otherwise no ad loads. For example, 640 dp
         // gives 320 and the large ad.
         int dpHeight = (int) (metrics.heightPixels / metrics.density);
         int dpWidth = (int) (metrics.widthPixels / metrics.density);
         
         LinearLayout adLayout = (LinearLayout)findViewById(R.id.adViewBottom);
         if(dpHeight/2 > 250){
        	 BannerAdLoader.load(getApplication(), adLayout, "startpage_largead",dpWidth, dpHeight/2);
         }else if(dpHeight/2 > 132){
        	 BannerAdLoader.load(getApplication(), adLayout, "startpage_mediumad",dpWidth, dpHeight/2);
         }
		
	}

	public void onGallery(View v) {
		Intent galleryIntent = new Intent(this, GalleryTabActivity.class);
		galleryIntent.putExtra(GalleryConstants.EXTRA_TITLE,
				getString(R.string.choose_an_image));
		// Asks the picker for one image only, without stickers or camera; its result returns
		// through onActivityResult with code 1.
		galleryIntent.putExtra(GalleryConstants.EXTRA_SHOW_STICKERS, false);
		galleryIntent.putExtra(
				GalleryConstants.EXTRA_SHOW_CAMERA,
				false);
		galleryIntent.putExtra(
				GalleryConstants.EXTRA_MULTI_SELECT,
				false);
		startActivityForResult(galleryIntent, 1);

	}

	public void onHelp(View v) {
		Intent helpIntent = new Intent(StarterScreen.this, HelpCutActivity.class);
		startActivity(helpIntent);
	}
	
	 @Override
	 public void onBackPressed() {
	     // When an exit ad is ready, it is shown and the activity is not finished here; otherwise
	     // back behaves normally.
	     if (AdManager.isExitAdReady(getApplication())) {
	 		AdManager.showExitAd(this);
	 	}else
	     super.onBackPressed();
	 }
}
