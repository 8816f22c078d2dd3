package com.selravel.photo.objecterase;

import android.app.Application;

import com.a.a.a.a.b.b;
import com.a.a.b.a.d;
import com.a.a.b.c_2;
import com.a.a.b.d_2;
import com.a.a.b.e_2;
import com.a.a.c.f;

/**
 * Sets up shared state for the whole process before any activity runs.
 */
public class ApplicationController extends Application {
	
	public static final String TAG = ApplicationController.class.getSimpleName();

	private static ApplicationController instance = null;

	/**
	 * Keeps the application instance and sets up the image loader.
	 */

	@Override
	public void onCreate() {
		super.onCreate();
		// Stored before the loader setup, so the instance is already set even if that setup
		// throws.
		instance = this;
		f.a(
				getApplicationContext(),
				"UniversalImageLoader/Cache");
		c_2 defaultOptions = new c_2.a()
				.a(R.drawable.loader).a().b()
				.a(d.EXACTLY).c();

		// Configured once per process here, so every screen shares one loader; 10 * 1024 * 1024 is
		// 10,485,760 bytes (10 MiB).
		d_2.a().a(
				new e_2.a(getApplicationContext()).a(5)
						.b(4).a().a(new com.a.a.a.b.a.d())
						.a(new com.a.a.a.b.a.b(10 * 1024 * 1024))
						.a(new b())
						.a(defaultOptions).b());

	}
}
