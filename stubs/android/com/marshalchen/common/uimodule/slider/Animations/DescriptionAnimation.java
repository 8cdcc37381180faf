// Stand-in for the marshalchen common library's slider DescriptionAnimation, written from the app's callers.
// When a slide comes into view, its description bar slides up from the bottom edge.
package com.marshalchen.common.uimodule.slider.Animations;

import android.view.View;

import com.marshalchen.common.uimodule.slider.SliderTypes.TextSliderView;

public class DescriptionAnimation {

	/** SliderLayout 在显示新的一页时调用 */
	public void onNextItemAppear(View slideView) {
		View description = slideView.findViewWithTag(TextSliderView.DESCRIPTION_TAG);
		if (description == null) {
			return;
		}
		// 尚未测量时用一个固定距离
		float from = description.getHeight() > 0 ? description.getHeight() : 100;
		description.setTranslationY(from);
		description.animate().translationY(0).setDuration(400).start();
	}
}
