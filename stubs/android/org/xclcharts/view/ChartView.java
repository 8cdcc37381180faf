/* Stand-in for the xclcharts chart library (org.xclcharts), written from the app's callers; not the real library. */
package org.xclcharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import org.xclcharts.renderer.XChart;

/**
 * View hosting the charts of bindChart(): onDraw calls render, a horizontal drag pans the charts
 * that allow it.
 */
public class ChartView extends View {

	private float lastX;

	public ChartView(Context context) {
		super(context);
	}

	public ChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public List<XChart> bindChart() {
		return null;
	}

	/** 默认依次绘制 bindChart() 中的图表 */
	public void render(Canvas canvas) {
		List<XChart> charts = bindChart();
		if (charts == null) return;
		for (XChart c : charts) {
			if (c != null) c.render(canvas);
		}
	}

	public void refreshChart() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		render(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getX() - lastX;
			lastX = event.getX();
			List<XChart> charts = bindChart();
			boolean moved = false;
			if (charts != null) {
				for (XChart c : charts) {
					if (c != null && c.pan(dx)) moved = true;
				}
			}
			if (moved) invalidate();
			break;
		default:
			break;
		}
		return true;
	}
}
