/*
 * Saves an edited bitmap in the background and reports the outcome with a toast. doInBackground
 * writes the JPEG and passes its File, or null on any failure, to onPostExecute, which picks the
 * message from that one value.
 */
package com.selravel.photo.objecterase.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.selravel.photo.objecterase.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the bitmap as a JPEG with a new name into the app's folder under the public Pictures
 * folder, then tells the user where, or that saving failed.
 */
public class SaveImageTask extends AsyncTask<Void, Void, File> {

	private final Activity activity;
	private final Bitmap bitmap;

	public SaveImageTask(Activity activity, Bitmap bitmap) {
		this.activity = activity;
		this.bitmap = bitmap;
	}

	@Override
	protected File doInBackground(Void... params) {
		File dir = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES), activity.getString(R.string.app_name));
		try {
			dir.mkdirs();
			// createTempFile puts a random part between prefix and suffix and only returns a name
			// that did not exist, so each save makes a new file.
			File file = File.createTempFile("erased_", ".jpg", dir);
			try (OutputStream out = new FileOutputStream(file)) {
				if (bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)) {
					return file;
				}
			}
			// Reached only when compress returned false; the stream is closed by then, so the
			// partial file is removed.
			file.delete();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(File file) {
		String message = file != null
				? activity.getString(R.string.image_saved, file.getAbsolutePath())
				: activity.getString(R.string.image_not_saved);
		Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
	}
}
