/*
 * Reads the screen size in pixels from the activity's display metrics and returns it as a
 * two-element array, width first.
 */
package com.valroto.foxlearnm.view.menu;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 设备信息
 */
public class DeviceUtility {

	// 屏幕宽高(像素): {宽, 高}
	public static int[] getScreenSize(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}
}
