/* Stand-in for the xclcharts chart library (org.xclcharts), written from the app's callers; not the real library. */
package org.xclcharts.renderer.line;

import android.graphics.Color;

import org.xclcharts.renderer.XEnum;

/** Marker drawn in front of a tooltip line. */
public class PlotDot {
	private XEnum.DotStyle style = XEnum.DotStyle.RECT;
	private int color = Color.BLACK;

	public void setDotStyle(XEnum.DotStyle style) {
		this.style = style;
	}

	public XEnum.DotStyle getDotStyle() {
		return style;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}
}
