/*
 * Configures the global Universal Image Loader singleton so that later displayImage calls, such as
 * the one in BannerViewFactory, use these defaults.
 */
package com.brirebex.musicclient.banner;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.brirebex.musicclient.R;

public class BannerImageLoader {

	public static void initImageLoader(Context context) {
		// Each display shows the more_banner drawable while loading, for an empty URI and on
		// failure, and caches the image both in memory and on disk.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.more_banner)
				.showImageForEmptyUri(R.drawable.more_banner)
				.showImageOnFail(R.drawable.more_banner).cacheInMemory(true)
				.cacheOnDisc(true).build();
		// Built from the application context rather than an Activity; it sets a lowered thread
		// priority, keeps one cached size per image in memory, names disk files by MD5 hash, and
		// processes tasks last-in-first-out so the most recent request loads first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context.getApplicationContext())
				.defaultDisplayImageOptions(defaultOptions)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		// Must run before any displayImage call on the singleton.
		ImageLoader.getInstance().init(config);
	}
}
