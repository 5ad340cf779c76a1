/*
 * Sets up the shared Universal Image Loader singleton when the process starts, and offers
 * loadImage as the single entry point screens use to show remote pictures. initImageLoader is
 * synchronized and guarded by isInited, so its setup runs once however often loadImage calls it.
 */
package com.garrivex.rich.application;

import android.app.Application;
import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * The application: sets up Universal Image Loader once for every screen.
 */
public class MyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		initImageLoader(this);
	}

	/**
	 * Shows the picture at url in imageView (loaded in the background, cached in memory and on disk).
	 */
	public static void loadImage(Context context, ImageView imageView, String url) {
		// This covers a loader that was not set up yet; after the first call, the isInited check
		// returns at once.
		initImageLoader(context);
		ImageLoader.getInstance().displayImage(url, imageView);
	}

	private static synchronized void initImageLoader(Context context) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		if (imageLoader.isInited()) {
			return;
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		// The application context keeps the loader from holding the calling screen. Tasks run
		// below normal priority, the newest request is served first, and one size per image is
		// kept in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.defaultDisplayImageOptions(options)
				.build();
		imageLoader.init(config);
	}
}
