/*
 * Static helpers: a connectivity check, and a click debounce whose last-click time is shared by
 * all callers.
 */
package com.valroto.foxlearnm.view.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

/**
 * 公共工具
 */
public class Utils {

	// 上次有效点击的时间, -1 为尚未点击
	private static long lastClickTime = -1;

	/**
	 * 判断网络是否连接
	 */
	public static boolean isNetworkConnected(Context context) {
		// A null context or no active network gives false.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	/**
	 * 防止重复点击: 距上次有效点击不足800毫秒返回true
	 */
	public static boolean isFastDoubleClick() {
		long time = SystemClock.elapsedRealtime();
		// elapsedRealtime ignores wall-clock changes. Clicks at 1000, 1500 and 1900 ms: the second
		// is rejected without updating the time, so the third, 900 ms after the first, is
		// accepted.
		if (lastClickTime >= 0 && time - lastClickTime < 800) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
