// Stand-in for the marshalchen common library's Logs, written from the app's callers.
package com.marshalchen.common.commonUtils.logUtils;

import android.util.Log;

public class Logs {

	private static final String TAG = "Logs";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}
}
