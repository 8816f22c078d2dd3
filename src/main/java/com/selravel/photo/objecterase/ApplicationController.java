/*
 * Runs once when the app process starts, before any activity, keeping a static reference to itself
 * and configuring the shared ImageLoader singleton that later image loads use. That configuration
 * sets default display options and the memory and disk cache settings.
 */
package com.selravel.photo.objecterase;

import android.app.Application;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;

public class ApplicationController extends Application {
	
	public static final String TAG = ApplicationController.class.getSimpleName();

	private static ApplicationController instance = null;

	/**
	 * Keeps the application instance and sets up the image loader.
	 */

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		StorageUtils.getOwnCacheDirectory(
				getApplicationContext(),
				"UniversalImageLoader/Cache");
		// Any display call without its own options shows the loader drawable while loading, caches
		// in memory and on disk, and scales the image to the exact target size.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loader).cacheInMemory().cacheOnDisc()
				.imageScaleType(ImageScaleType.EXACTLY).build();

		// The singleton must be initialised before first use: five loader threads at priority 4,
		// one in-memory size per image, an LRU memory cache of 10 * 1024 * 1024 = 10,485,760
		// bytes, and disk cache file names derived from hash codes.
		ImageLoader.getInstance().init(
				new ImageLoaderConfiguration.Builder(getApplicationContext()).threadPoolSize(5)
						.threadPriority(4).denyCacheImageMultipleSizesInMemory().memoryCache(new WeakMemoryCache())
						.memoryCache(new LruMemoryCache(10 * 1024 * 1024))
						.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
						.defaultDisplayImageOptions(defaultOptions).build());

	}
}
