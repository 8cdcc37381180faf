// Stand-in for the marshalchen common library's slider PagerIndicator, written from the app's callers.
// The app only places it in a layout; the slider draws its own dots (see SliderLayout).
package com.marshalchen.common.uimodule.slider.Indicators;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PagerIndicator extends LinearLayout {

	public PagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
