/*
 * Converts between dp and pixel values for layout and text sizing: dip2px scales by the display
 * density, px2dip divides by a factor chosen from screen width and density, and textSizeMatch
 * derives a size from a density and two caller values.
 */
package com.valroto.foxlearnm.view.utils;

import android.content.Context;

/**
 * 计算屏幕密度与分辨率
 * */
public class DensityUtil {
	/**
	 * 屏幕密度
	 **/
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Plain dp-to-pixel scaling rounded half up: 16 dp at density 2.0 gives (int)(32.5) = 32.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 屏幕分辨率
	 **/
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		float scaleValue = 0;
		// Width buckets are tested from widest down, so each screen lands in the first bucket
		// whose bound it meets; density then picks the divisor.
		if (screenWidth > 2000) {
			if (scale >= 1.75f) {
				scaleValue = 0.82f;
			} else if (scale < 1.75f && scale >= 1.0f) {
				scaleValue = 0.1f;
			} else {
				scaleValue = 0.5f;
			}
		} else if (screenWidth >= 1800) {
			if (scale >= 1.75f) {
				scaleValue = 1.1f;
			} else if (scale < 1.75f && scale >= 1.0f) {
				scaleValue = 1.1f;
			} else {
				scaleValue = 0.5f;
			}
		} else if (screenWidth >= 1200) {
			if (scale <= 1.5f) {
				scaleValue = 1.6f;
			} else if (scale < 1.9f && scale > 1.5f) {
				scaleValue = 1.4f;
			} else {
				scaleValue = 1.75f;
			}

		} else if (screenWidth >= 1000) {
			if (scale <= 1.0f) {
				scaleValue = 2.0f;
			} else if (scale <= 1.5f && scale > 1.0f) {
				scaleValue = 1.5f;
			} else if (scale < 1.9f && scale > 1.5f) {
				scaleValue = 2.5f;
			} else {
				scaleValue = 3.7f;
			}
		} else if (screenWidth >= 950) {
			if (scale <= 1.0f) {
				scaleValue = 1.0f;
			} else if (scale <= 1.5f && scale > 1.0f) {
				scaleValue = 1.5f;
			} else if (scale < 1.9f && scale > 1.5f) {
				scaleValue = 2.5f;
			} else {
				scaleValue = 3.7f;
			}
		} else if (screenWidth >= 850) {
			if (scale <= 1.0f) {
				scaleValue = 2.5f;
			} else if (scale <= 1.5f && scale > 1.0f) {
				scaleValue = 3.7f;
			} else {
				scaleValue = 4.0f;
			}
		} else if (screenWidth >= 800) {
			if (scale <= 1.0f) {
				scaleValue = 2.5f;
			} else if (scale <= 1.5f && scale > 1.0f) {
				scaleValue = 3.7f;
			} else {
				scaleValue = 4.0f;
			}
		} else {
			// Widths under 800 pixels use 3.0 at any density, so 30 px becomes (int)(10.5) = 10.
			scaleValue = 3.0f;
		}
		return (int) (pxValue / scaleValue + 0.5f);
	}

	public static int textSizeMatch(float DENSITY, float v, float s) { // DENSITY是每英寸有多少“点（像素）(dpi)
		// The 1.6 literal is a double, so the last multiplication and the rounding run in double;
		// with DENSITY 320, v 800 and s 1.6 the result is (int)(5.5) = 5.
		return (int) (2.0f * v / DENSITY * (1.6 / s) + 0.5);
	}
}
