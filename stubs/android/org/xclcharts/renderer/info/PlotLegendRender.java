/* Stand-in for the xclcharts chart library (org.xclcharts), written from the app's callers; not the real library. */
package org.xclcharts.renderer.info;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.List;

import org.xclcharts.renderer.XEnum;

/** 图例: a colour square and the series key per entry, in a row or a column. Hidden until show(). */
public class PlotLegendRender {
	private boolean visible = false;
	private boolean boxVisible = true;
	private XEnum.LegendType type = XEnum.LegendType.ROW;
	private XEnum.HorizontalAlign hAlign = XEnum.HorizontalAlign.LEFT;
	private XEnum.VerticalAlign vAlign = XEnum.VerticalAlign.TOP;
	private float labelMargin = 5;
	private float offsetX = 0;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PlotLegendRender() {
		paint.setColor(Color.BLACK);
		paint.setTextSize(20);
	}

	public void show() {
		visible = true;
	}

	public void hide() {
		visible = false;
	}

	public void showBox() {
		boxVisible = true;
	}

	public void hideBox() {
		boxVisible = false;
	}

	public Paint getPaint() {
		return paint;
	}

	public void setType(XEnum.LegendType type) {
		this.type = type;
	}

	public void setHorizontalAlign(XEnum.HorizontalAlign align) {
		hAlign = align;
	}

	public void setVerticalAlign(XEnum.VerticalAlign align) {
		vAlign = align;
	}

	public void setLabelMargin(float margin) {
		labelMargin = margin;
	}

	public void setOffsetX(float offset) {
		offsetX = offset;
	}

	/** Draws the entries inside the chart range. */
	public void render(Canvas canvas, List<String> keys, List<Integer> colors, RectF range) {
		if (!visible || keys.isEmpty()) return;
		Paint.FontMetrics fm = paint.getFontMetrics();
		float rowH = fm.descent - fm.ascent;
		float sq = paint.getTextSize() * 0.8f;
		float gap = paint.getTextSize();
		boolean row = type == XEnum.LegendType.ROW;
		float w = 0, h = 0;
		for (String k : keys) {
			float ew = sq + labelMargin + paint.measureText(k == null ? "" : k);
			if (row) {
				w += (w > 0 ? gap : 0) + ew;
				h = rowH;
			} else {
				w = Math.max(w, ew);
				h += rowH;
			}
		}
		float pad = 6;
		float boxW = w + 2 * pad, boxH = h + 2 * pad;
		float x0;
		if (hAlign == XEnum.HorizontalAlign.RIGHT) x0 = range.right - pad - boxW - offsetX;
		else if (hAlign == XEnum.HorizontalAlign.CENTER) x0 = range.centerX() - boxW / 2 + offsetX;
		else x0 = range.left + pad + offsetX;
		float y0;
		if (vAlign == XEnum.VerticalAlign.BOTTOM) y0 = range.bottom - pad - boxH;
		else if (vAlign == XEnum.VerticalAlign.MIDDLE) y0 = range.centerY() - boxH / 2;
		else y0 = range.top + pad;
		if (boxVisible) {
			Paint bp = new Paint(Paint.ANTI_ALIAS_FLAG);
			bp.setStyle(Paint.Style.STROKE);
			bp.setColor(Color.GRAY);
			canvas.drawRect(x0, y0, x0 + boxW, y0 + boxH, bp);
		}
		Paint tp = new Paint(paint);
		tp.setTextAlign(Paint.Align.LEFT);
		Paint cp = new Paint(Paint.ANTI_ALIAS_FLAG);
		float x = x0 + pad, y = y0 + pad;
		for (int i = 0; i < keys.size(); i++) {
			String k = keys.get(i) == null ? "" : keys.get(i);
			cp.setColor(i < colors.size() ? colors.get(i) : Color.GRAY);
			float cy = y + rowH / 2;
			canvas.drawRect(x, cy - sq / 2, x + sq, cy + sq / 2, cp);
			canvas.drawText(k, x + sq + labelMargin, y - fm.ascent, tp);
			if (row) x += sq + labelMargin + tp.measureText(k) + gap;
			else y += rowH;
		}
	}
}
