// Stand-in for the marshalchen common library's slider BaseSliderView, written from the app's callers.
// One slide: an image loaded by URL, a description, a bundle for the app's data and a click listener.
package com.marshalchen.common.uimodule.slider.SliderTypes;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class BaseSliderView {

	public interface OnSliderClickListener {
		void onSliderClick(BaseSliderView slider);
	}

	public enum ScaleType {
		Fit
	}

	protected Context mContext;
	private final Bundle bundle = new Bundle();
	private String description;
	private String url;
	private ScaleType scaleType = ScaleType.Fit;
	private OnSliderClickListener onSliderClickListener;

	protected BaseSliderView(Context context) {
		mContext = context;
	}

	public BaseSliderView description(String description) {
		this.description = description;
		return this;
	}

	public BaseSliderView image(String url) {
		this.url = url;
		return this;
	}

	public BaseSliderView setScaleType(ScaleType type) {
		scaleType = type;
		return this;
	}

	public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
		onSliderClickListener = listener;
		return this;
	}

	/** 给应用存放数据, 点击时随 slider 交回 */
	public Bundle getBundle() {
		return bundle;
	}

	public String getDescription() {
		return description;
	}

	/** 这一页的 View, 由 SliderLayout 调用 */
	public abstract View getView();

	/** 加载图片并设置点击 */
	protected void bindEventAndShow(View view, ImageView target) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onSliderClickListener != null) {
					onSliderClickListener.onSliderClick(BaseSliderView.this);
				}
			}
		});
		if (scaleType == ScaleType.Fit) {
			target.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		if (url != null) {
			ImageLoader.getInstance().displayImage(url, target);
		}
	}
}
