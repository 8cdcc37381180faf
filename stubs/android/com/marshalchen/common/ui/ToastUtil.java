// Stand-in for the marshalchen common library's ToastUtil, written from the app's callers.
package com.marshalchen.common.ui;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	/** 短时间显示一条提示 */
	public static void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
