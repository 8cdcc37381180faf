/* Stand-in for the xclcharts chart library (org.xclcharts), written from the app's callers; not the real library. */
package org.xclcharts.chart;

import android.graphics.Paint;

import org.xclcharts.renderer.XEnum;

/** A labelled horizontal reference line at a data-axis value. */
public class CustomLineData {
	final String label;
	final Double value;
	final int color;
	final int stroke;
	Paint.Align labelAlign = Paint.Align.LEFT;
	int labelOffset = 0;
	final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CustomLineData(String label, Double value, int color, int stroke) {
		this.label = label;
		this.value = value;
		this.color = color;
		this.stroke = stroke;
		labelPaint.setColor(color);
		labelPaint.setTextSize(20);
	}

	public void setLabelHorizontalPostion(Paint.Align align) {
		labelAlign = align;
	}

	public void setLabelOffset(int offset) {
		labelOffset = offset;
	}

	public Paint getLineLabelPaint() {
		return labelPaint;
	}

	/** 线端点样式: the stand-in never draws end caps. */
	public void setCustomLineCap(XEnum.DotStyle style) {
	}
}
