// Stand-in for the marshalchen common library's SliderLayout, written from the app's callers.
// Shows one slide at a time and moves to the next one every `duration` ms while attached to a
// window. A click on a slide goes to that slide's OnSliderClickListener. The preset indicator is
// a row of dots drawn at the bottom centre.
package com.marshalchen.common.uimodule.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import com.marshalchen.common.uimodule.slider.Animations.DescriptionAnimation;
import com.marshalchen.common.uimodule.slider.SliderTypes.BaseSliderView;
import com.marshalchen.common.uimodule.slider.SliderTypes.TextSliderView;

/**
 * Unlike the library's SliderLayout, which pages its slides through a ViewPager the user can
 * swipe, this stub changes slides only on its timer, so the user cannot swipe between slides.
 */
public class SliderLayout extends FrameLayout {

	public enum Transformer {
		Accordion
	}

	public enum PresetIndicators {
		Center_Bottom
	}

	private final List<BaseSliderView> slides = new ArrayList<BaseSliderView>();
	private int current = 0;
	private long duration = 4000;
	private Transformer transformer;
	private PresetIndicators indicator;
	private DescriptionAnimation customAnimation;

	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float dotRadius;

	private final Runnable cycle = new Runnable() {
		@Override
		public void run() {
			showSlide((current + 1) % slides.size());
			postDelayed(this, duration);
		}
	};

	public SliderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		dotRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
				getResources().getDisplayMetrics());
	}

	public void addSlider(BaseSliderView slider) {
		slides.add(slider);
		View view = slider.getView();
		view.setVisibility(slides.size() - 1 == current ? View.VISIBLE : View.GONE);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		restartCycle();
		invalidate();
	}

	/** 每页停留时间(毫秒) */
	public void setDuration(long duration) {
		this.duration = duration;
		restartCycle();
	}

	public void setPresetTransformer(Transformer transformer) {
		this.transformer = transformer;
	}

	public void setPresetIndicator(PresetIndicators indicator) {
		this.indicator = indicator;
		invalidate();
	}

	public void setCustomAnimation(DescriptionAnimation animation) {
		customAnimation = animation;
		if (!slides.isEmpty()) {
			customAnimation.onNextItemAppear(slides.get(current).getView());
		}
	}

	private void showSlide(int index) {
		if (index == current) {
			return;
		}
		slides.get(current).getView().setVisibility(View.GONE);
		current = index;
		View view = slides.get(current).getView();
		view.setVisibility(View.VISIBLE);
		if (transformer == Transformer.Accordion) {
			// 从左边展开
			view.setPivotX(0);
			view.setScaleX(0);
			view.animate().scaleX(1).setDuration(300).start();
		}
		if (customAnimation != null) {
			customAnimation.onNextItemAppear(view);
		}
		invalidate();
	}

	private void restartCycle() {
		removeCallbacks(cycle);
		if (isAttachedToWindow() && slides.size() > 1) {
			postDelayed(cycle, duration);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		restartCycle();
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(cycle);
		super.onDetachedFromWindow();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (indicator == null || slides.size() < 2) {
			return;
		}
		// 圆点画在说明条上方, 居中
		float bottom = getHeight();
		View description = slides.get(current).getView().findViewWithTag(TextSliderView.DESCRIPTION_TAG);
		if (description != null) {
			bottom -= description.getHeight();
		}
		float y = bottom - dotRadius * 2;
		float step = dotRadius * 3;
		float x = getWidth() / 2f - step * (slides.size() - 1) / 2f;
		for (int i = 0; i < slides.size(); i++) {
			dotPaint.setColor(i == current ? 0xFFFFFFFF : 0x88FFFFFF);
			canvas.drawCircle(x + i * step, y, dotRadius, dotPaint);
		}
	}
}
