/* Stand-in for the xclcharts chart library (org.xclcharts), written from the app's callers; not the real library. */
package org.xclcharts.renderer.info;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import org.xclcharts.renderer.XEnum;
import org.xclcharts.renderer.line.PlotDot;

/**
 * 提示框: lines of text (each with an optional dot) in a box above the current point. Like the
 * library, the lines are drawn once by the next render and then cleared.
 */
public class ToolTip {
	private final List<PlotDot> dots = new ArrayList<PlotDot>();
	private final List<String> texts = new ArrayList<String>();
	private final List<Paint> paints = new ArrayList<Paint>();
	private float curX, curY;
	private XEnum.DyInfoStyle style = XEnum.DyInfoStyle.ROUNDRECT;
	private Paint.Align align = Paint.Align.LEFT;
	private float capAngleHeight = 0.2f;
	private int circleRadius = 0;
	private int roundX = 5, roundY = 5;
	private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ToolTip() {
		bgPaint.setColor(Color.WHITE);
		bgPaint.setStyle(Paint.Style.FILL);
	}

	public void addToolTip(PlotDot dot, String text, Paint paint) {
		dots.add(dot);
		texts.add(text == null ? "" : text);
		paints.add(paint);
	}

	public void addToolTip(String text, Paint paint) {
		addToolTip(null, text, paint);
	}

	public void setCurrentXY(float x, float y) {
		curX = x;
		curY = y;
	}

	public void setStyle(XEnum.DyInfoStyle style) {
		this.style = style;
	}

	public void setInfoStyle(XEnum.DyInfoStyle style) {
		this.style = style;
	}

	public void setAlign(Paint.Align align) {
		this.align = align;
	}

	/** Arrow height of the CAPROUNDRECT box, as a share of the box height. */
	public void setCapBoxAngleHeight(float height) {
		capAngleHeight = height;
	}

	public void setCircleBoxRadius(int radius) {
		circleRadius = radius;
	}

	public void setRoundRectX(int x) {
		roundX = x;
	}

	public void setRoundRectY(int y) {
		roundY = y;
	}

	public Paint getBackgroundPaint() {
		return bgPaint;
	}

	/** Draws the box within bounds and clears the lines. */
	public void render(Canvas canvas, RectF bounds) {
		if (texts.isEmpty()) return;
		float pad = 8, w = 0, h = 0;
		float[] lineH = new float[texts.size()];
		float[] lineW = new float[texts.size()];
		for (int i = 0; i < texts.size(); i++) {
			Paint p = paints.get(i);
			lineH[i] = p.getFontSpacing();
			lineW[i] = p.measureText(texts.get(i)) + (dots.get(i) != null ? p.getTextSize() : 0);
			w = Math.max(w, lineW[i]);
			h += lineH[i];
		}
		float boxW = w + 2 * pad, boxH = h + 2 * pad;
		float cap = style == XEnum.DyInfoStyle.CAPROUNDRECT ? boxH * capAngleHeight : 0;
		float bx = Math.max(bounds.left, Math.min(curX - boxW / 2, bounds.right - boxW));
		float by = curY - cap - 4 - boxH;
		if (by < bounds.top) by = Math.min(curY + cap + 4, bounds.bottom - boxH);
		RectF box = new RectF(bx, by, bx + boxW, by + boxH);
		Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
		border.setStyle(Paint.Style.STROKE);
		border.setColor(Color.GRAY);
		if (style == XEnum.DyInfoStyle.CIRCLE) {
			float r = Math.max(Math.max(boxW, boxH) / 2, circleRadius);
			canvas.drawCircle(box.centerX(), box.centerY(), r, bgPaint);
			canvas.drawCircle(box.centerX(), box.centerY(), r, border);
		} else {
			canvas.drawRoundRect(box, roundX, roundY, bgPaint);
			canvas.drawRoundRect(box, roundX, roundY, border);
			if (cap > 0) {
				Path arrow = new Path();
				boolean above = box.bottom <= curY;
				float edge = above ? box.bottom : box.top;
				float ax = Math.max(box.left + cap, Math.min(curX, box.right - cap));
				arrow.moveTo(ax - cap, edge);
				arrow.lineTo(ax, above ? edge + cap : edge - cap);
				arrow.lineTo(ax + cap, edge);
				arrow.close();
				canvas.drawPath(arrow, bgPaint);
			}
		}
		float y = box.top + pad;
		Paint dp = new Paint(Paint.ANTI_ALIAS_FLAG);
		for (int i = 0; i < texts.size(); i++) {
			Paint p = new Paint(paints.get(i));
			p.setTextAlign(Paint.Align.LEFT);
			float x;
			if (align == Paint.Align.CENTER) x = box.centerX() - lineW[i] / 2;
			else if (align == Paint.Align.RIGHT) x = box.right - pad - lineW[i];
			else x = box.left + pad;
			float base = y - p.ascent();
			PlotDot dot = dots.get(i);
			if (dot != null) {
				if (dot.getDotStyle() != XEnum.DotStyle.HIDE) {
					float s = p.getTextSize() * 0.6f;
					float cy = base + (p.ascent() + p.descent()) / 2;
					dp.setColor(dot.getColor());
					canvas.drawRect(x, cy - s / 2, x + s, cy + s / 2, dp);
				}
				x += p.getTextSize();
			}
			canvas.drawText(texts.get(i), x, base, p);
			y += lineH[i];
		}
		dots.clear();
		texts.clear();
		paints.clear();
	}
}
