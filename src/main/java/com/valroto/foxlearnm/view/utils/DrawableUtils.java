/*
 * Caches drawables by resource id as soft references in a static map shared by all instances. A
 * lookup returns the cached drawable, or loads it from the context's resources when the entry is
 * missing or has been reclaimed.
 */
package com.valroto.foxlearnm.view.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class DrawableUtils {

	
	private Context context;
	public final static Map<Integer, SoftReference<Drawable>> drawableCache = new HashMap<Integer, SoftReference<Drawable>>();

	public DrawableUtils(Context context) {
		super();
		this.context = context;
	}

	// 缓存R资源文件图片
	public void addSoftReferenceDrawable(Drawable drawable, int rId) {
		drawableCache.put(rId, new SoftReference<Drawable>(drawable));
	}

	// 获得R资源文件图片
	public Drawable getSoftReferenceDrawable(int rId) {
		SoftReference<Drawable> soft = drawableCache.get(rId);
		boolean haveSoft = (soft != null && soft.get() != null);
		// A miss is not stored; only addSoftReferenceDrawable fills the cache.
		return haveSoft ? soft.get() : context.getResources().getDrawable(rId);
	}
}
