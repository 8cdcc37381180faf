/* Stand-in for the xclcharts chart library (org.xclcharts), written from the app's callers; not the real library. */
package org.xclcharts.common;

import android.content.Context;

public class DensityUtil {
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
