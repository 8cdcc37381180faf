/* Stand-in for the xclcharts chart library (org.xclcharts), written from the app's callers; not the real library. */
package org.xclcharts.renderer.info;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;

import org.xclcharts.renderer.XEnum;

/** 动态线: a horizontal cursor line across the plot at the last tapped point. */
public class DyLine {
	private XEnum.DyLineStyle style = XEnum.DyLineStyle.Horizontal;
	private XEnum.LineStyle lineStyle;
	private float curX = -1, curY = -1;
	private final RectF plot = new RectF();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public DyLine() {
		paint.setColor(Color.DKGRAY);
		paint.setStrokeWidth(2);
		paint.setStyle(Paint.Style.STROKE);
	}

	public void setDyLineStyle(XEnum.DyLineStyle style) {
		this.style = style;
	}

	public void setLineDrawStyle(XEnum.LineStyle style) {
		lineStyle = style;
	}

	public void setCurrentXY(float x, float y) {
		curX = x;
		curY = y;
	}

	/** True when the current point lies in the plot, so a redraw moves the line. */
	public boolean isInvalidate() {
		return plot.contains(curX, curY);
	}

	public void render(Canvas canvas, RectF plotArea) {
		plot.set(plotArea);
		if (!isInvalidate()) return;
		Paint p = new Paint(paint);
		if (lineStyle == XEnum.LineStyle.DASH) p.setPathEffect(new DashPathEffect(new float[] { 10, 6 }, 0));
		if (style == XEnum.DyLineStyle.Horizontal) canvas.drawLine(plot.left, curY, plot.right, curY, p);
	}
}
