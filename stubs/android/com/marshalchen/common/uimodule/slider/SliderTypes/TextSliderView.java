// Stand-in for the marshalchen common library's slider TextSliderView, written from the app's callers.
// The image fills the slide; the description sits in a dark bar at the bottom.
package com.marshalchen.common.uimodule.slider.SliderTypes;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class TextSliderView extends BaseSliderView {

	/** DescriptionAnimation 用这个 tag 找到说明条 */
	public static final String DESCRIPTION_TAG = "slider_description";

	private View view;

	public TextSliderView(Context context) {
		super(context);
	}

	@Override
	public View getView() {
		if (view == null) {
			FrameLayout layout = new FrameLayout(mContext);
			ImageView image = new ImageView(mContext);
			layout.addView(image, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			TextView text = new TextView(mContext);
			int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
					mContext.getResources().getDisplayMetrics());
			text.setPadding(pad, pad / 2, pad, pad / 2);
			text.setBackgroundColor(0x88000000);
			text.setTextColor(Color.WHITE);
			text.setSingleLine(true);
			text.setText(getDescription());
			text.setTag(DESCRIPTION_TAG);
			layout.addView(text, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT,
					Gravity.BOTTOM));
			bindEventAndShow(layout, image);
			view = layout;
		}
		return view;
	}
}
