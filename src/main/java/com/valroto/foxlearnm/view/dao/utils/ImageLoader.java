/*
 * Shows a network image in an ImageView, serving bitmaps from a static address-keyed map of soft
 * references while they are still held, and otherwise delegating to the universal-image-loader
 * singleton, whose completion callback fills the map.
 */
package com.valroto.foxlearnm.view.dao.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 异步加载网络图片(交给universal-image-loader), 已加载的图片按地址软引用缓存
 */
public class ImageLoader {

	// 图片缓存, 内存紧张时可被回收
	public static Map<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

	public void imageLoaded(String url, ImageView imageView) {
		com.nostra13.universalimageloader.core.ImageLoader loader =
				com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		SoftReference<Bitmap> soft = imageCache.get(url);
		// A cleared soft reference falls through to a fresh load, and its stale entry is replaced
		// when that load completes.
		if (soft != null && soft.get() != null) {
			// 复用的ImageView可能还有未完成的加载, 先取消
			loader.cancelDisplayTask(imageView);
			imageView.setImageBitmap(soft.get());
			return;
		}
		loader.displayImage(url, imageView, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (loadedImage != null) {
					// Keyed by the URI the library reports, which a later lookup must match
					// exactly for a hit.
					imageCache.put(imageUri, new SoftReference<Bitmap>(loadedImage));
				}
			}
		});
	}
}
