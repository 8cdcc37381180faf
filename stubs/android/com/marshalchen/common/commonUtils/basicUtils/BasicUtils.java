// Stand-in for the marshalchen common library's BasicUtils, written from the app's callers.
package com.marshalchen.common.commonUtils.basicUtils;

import android.content.Context;
import android.content.Intent;

public class BasicUtils {

	/** 启动 cls，不带参数 */
	public static void sendIntent(Context context, Class<?> cls) {
		context.startActivity(new Intent(context, cls));
	}

	/** 启动 cls，带一个字符串参数 key=value */
	public static void sendIntent(Context context, Class<?> cls, String key, String value) {
		Intent intent = new Intent(context, cls);
		intent.putExtra(key, value);
		context.startActivity(intent);
	}
}
