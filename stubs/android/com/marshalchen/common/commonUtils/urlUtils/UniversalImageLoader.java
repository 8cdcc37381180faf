// Stand-in for the marshalchen common library's UniversalImageLoader, written from the app's callers.
// It hands on to the real Universal Image Loader 1.9.5.
package com.marshalchen.common.commonUtils.urlUtils;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class UniversalImageLoader {

	/** 默认配置: 图片缓存到内存和磁盘 */
	public static ImageLoaderConfiguration getDefaultImageLoaderConfiguration(Context context) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		return new ImageLoaderConfiguration.Builder(context)
				.defaultDisplayImageOptions(options)
				.build();
	}
}
