/*
 * A chart view for the xclcharts library that supplies default padding for bar or line and pie
 * charts and precomputes a set of font sizes when built. Each constructor stores the context and
 * then calls setTextsize, which runs a fixed pixel size through px2dip. That method picks a
 * multiplier from the screen's pixel width and display density. bindChart returns null, so this
 * class binds no charts itself.
 */
package com.valroto.foxlearnm.view.utils;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

import org.xclcharts.renderer.XChart;
import org.xclcharts.view.ChartView;

public class DemoView extends ChartView {

	/**
	 * Kept so setTextsize can read display metrics; every constructor assigns it before calling
	 * setTextsize, which would otherwise read a null context.
	 */
	private Context context = null;
	// 按屏幕宽度与密度换算后的字号
	public int dp10 = 0;
	public int dp14 = 0;
	public int dp20 = 0;
	public int dp25 = 0;
	public int dp16 = 0;
	public int dp18 = 0;
	public int dp12 = 0;

	public DemoView(Context context) {
		super(context);
		this.context = context;
		setTextsize();
	}

	public DemoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setTextsize();
	}

	public DemoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		setTextsize();
	}

	@Override
	public List<XChart> bindChart() {
		return null;
	}

	/**
	 * Returns left, top, right, bottom padding in pixels, converted from 40, 60, 20 and 40 dp with
	 * the xclcharts DensityUtil, not this package's class of the same name.
	 */
	protected int[] getBarLnDefaultSpadding() {
		int[] ltrb = new int[4];
		ltrb[0] = org.xclcharts.common.DensityUtil.dip2px(getContext(), 40); // left
		ltrb[1] = org.xclcharts.common.DensityUtil.dip2px(getContext(), 60); // top
		ltrb[2] = org.xclcharts.common.DensityUtil.dip2px(getContext(), 20); // right
		ltrb[3] = org.xclcharts.common.DensityUtil.dip2px(getContext(), 40); // bottom
		return ltrb;
	}

	/**
	 * Same left, top, right, bottom order as the bar or line padding, here from 20, 65, 20 and 20
	 * dp.
	 */
	protected int[] getPieDefaultSpadding() {
		int[] ltrb = new int[4];
		ltrb[0] = org.xclcharts.common.DensityUtil.dip2px(getContext(), 20); // left
		ltrb[1] = org.xclcharts.common.DensityUtil.dip2px(getContext(), 65); // top
		ltrb[2] = org.xclcharts.common.DensityUtil.dip2px(getContext(), 20); // right
		ltrb[3] = org.xclcharts.common.DensityUtil.dip2px(getContext(), 20); // bottom
		return ltrb;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

	}

	private void setTextsize() {
		dp10 = px2dip(context, 10.0f);
		dp14 = px2dip(context, 14.0f);
		dp20 = px2dip(context, 20.0f);
		dp25 = px2dip(context, 25.0f);
		dp16 = px2dip(context, 16.0f);
		dp18 = px2dip(context, 18.0f);
		dp12 = px2dip(context, 12.0f);
	}

	/**
	 * Scales pxValue up by a factor: the width bucket is checked from widest down, then density
	 * picks the factor inside it, and the result is rounded half up. For a 1080-pixel-wide screen
	 * at density 3.0, the 1000 bucket's last branch gives 2.0, so 14 becomes (int)(28.5) = 28.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		float scaleValue = 0;
		if (screenWidth > 2000) {
			if (scale >= 1.75f) {
				scaleValue = 2.3f;
			} else if (scale < 1.75f && scale >= 1.0f) {
				scaleValue = 1.1f;
			} else {
				scaleValue = 1.5f;
			}
		} else if (screenWidth >= 1800) {
			if (scale >= 1.75f) {
				scaleValue = 2.0f;
			} else if (scale < 1.75f && scale >= 1.0f) {
				scaleValue = 2.0f;
			} else {
				scaleValue = 1.0f;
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
				scaleValue = 1.0f;
			} else if (scale <= 1.5f && scale > 1.0f) {
				scaleValue = 1.5f;
			} else if (scale < 1.9f && scale > 1.5f) {
				scaleValue = 1.5f;
			} else {
				scaleValue = 2.0f;
			}
		} else if (screenWidth >= 950) {
			if (scale <= 1.0f) {
				scaleValue = 1.0f;
			} else if (scale <= 1.5f && scale > 1.0f) {
				scaleValue = 1.5f;
			} else if (scale < 1.9f && scale > 1.5f) {
				scaleValue = 1.5f;
			} else {
				scaleValue = 2.0f;
			}
		} else if (screenWidth >= 850) {
			if (scale <= 1.0f) {
				scaleValue = 1.5f;
			} else if (scale <= 1.5f && scale > 1.0f) {
				scaleValue = 1.7f;
			} else {
				scaleValue = 2.0f;
			}

		} else if (screenWidth >= 800) {
			if (scale <= 1.0f) {
				scaleValue = 1.0f;
			} else if (scale <= 1.5f && scale > 1.0f) {
				scaleValue = 1.5f;
			} else {
				scaleValue = 2.0f;
			}
		} else {
			// Widths under 800 pixels use 2.0 at any density.
			scaleValue = 2.0f;
		}
		return (int) (pxValue * scaleValue + 0.5f);
	}

}
