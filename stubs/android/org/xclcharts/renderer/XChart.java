/* Stand-in for the xclcharts chart library (org.xclcharts), written from the app's callers; not the real library. */
package org.xclcharts.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import java.util.ArrayList;
import java.util.List;

import org.xclcharts.renderer.info.PlotLegendRender;

/**
 * Base of the charts: range, padding, background, border, title and legend. Subclasses draw the
 * plot in render(Canvas).
 */
public abstract class XChart {

	// 图表范围与内边距
	protected float left, top, right, bottom;
	protected float padLeft, padTop, padRight, padBottom;

	public PlotLegendRender plotLegend = new PlotLegendRender();

	private final PlotTitle plotTitle = new PlotTitle();
	private final Border border = new Border();
	private boolean borderVisible = false;
	private boolean applyBackground = false;
	private int bgBegin = Color.WHITE, bgEnd = Color.WHITE;
	private boolean listenItemClick = false;

	public void setChartRange(float width, float height) {
		setChartRange(0, 0, width, height);
	}

	public void setChartRange(float startX, float startY, float width, float height) {
		left = startX;
		top = startY;
		right = startX + width;
		bottom = startY + height;
	}

	public void setPadding(float l, float t, float r, float b) {
		padLeft = l;
		padTop = t;
		padRight = r;
		padBottom = b;
	}

	public void setTitle(String title) {
		plotTitle.text = title;
	}

	public PlotTitle getPlotTitle() {
		return plotTitle;
	}

	public PlotLegendRender getPlotLegend() {
		return plotLegend;
	}

	public void setApplyBackgroundColor(boolean apply) {
		applyBackground = apply;
	}

	/** 背景渐变(仅垂直方向) */
	public void setBackgroundColor(XEnum.Direction direction, int beginColor, int endColor) {
		bgBegin = beginColor;
		bgEnd = endColor;
	}

	public void setBackgroundColor(int color) {
		bgBegin = color;
		bgEnd = color;
	}

	public Border getBorder() {
		return border;
	}

	public void showRoundBorder() {
		borderVisible = true;
	}

	/**
	 * The xclcharts method switches off zooming of the chart, but this stub has no zoom at all, so
	 * the call changes nothing.
	 */
	public void disableScale() {
		// 本替身不做缩放
	}

	public void ActiveListenItemClick() {
		listenItemClick = true;
	}

	public boolean getListenItemClickStatus() {
		return listenItemClick;
	}

	/** Pans the plot by dx; true when it moved. Only charts that pan override it. */
	public boolean pan(float dx) {
		return false;
	}

	public abstract void render(Canvas canvas);

	// ---- shared drawing ----

	protected boolean hasRange() {
		return right - left > 1 && bottom - top > 1;
	}

	protected float plotLeft() {
		return left + padLeft;
	}

	protected float plotTop() {
		return top + padTop;
	}

	protected float plotRight() {
		return right - padRight;
	}

	protected float plotBottom() {
		return bottom - padBottom;
	}

	/** Background, border and title. */
	protected void renderBase(Canvas canvas) {
		RectF r = new RectF(left, top, right, bottom);
		if (applyBackground) {
			Paint p = new Paint();
			if (bgBegin == bgEnd) {
				p.setColor(bgBegin);
			} else {
				p.setShader(new LinearGradient(0, top, 0, bottom, bgBegin, bgEnd, Shader.TileMode.CLAMP));
			}
			canvas.drawRect(r, p);
		}
		if (borderVisible) {
			Paint bp = border.linePaint;
			float half = bp.getStrokeWidth() / 2;
			r.inset(half, half);
			canvas.drawRoundRect(r, 10, 10, bp);
		}
		plotTitle.render(canvas, this);
	}

	protected void renderLegend(Canvas canvas, List<String> keys, List<Integer> colors) {
		if (plotLegend != null) plotLegend.render(canvas, keys, colors, new RectF(left, top, right, bottom));
	}

	/** Copy of a list another thread may be refilling. */
	protected static <T> List<T> snapshot(List<T> src) {
		List<T> out = new ArrayList<T>();
		if (src == null) return out;
		for (int i = 0; i < 3; i++) {
			try {
				out = new ArrayList<T>(src);
				break;
			} catch (RuntimeException e) {
				out = new ArrayList<T>();
			}
		}
		return out;
	}

	protected static Paint textPaint(int color) {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(color);
		p.setTextSize(20);
		return p;
	}

	/** 边框 */
	public static class Border {
		private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		Border() {
			linePaint.setStyle(Paint.Style.STROKE);
			linePaint.setColor(Color.BLACK);
		}

		public void setBorderLineColor(int color) {
			linePaint.setColor(color);
		}

		public Paint getLinePaint() {
			return linePaint;
		}
	}

	/** 图表标题 */
	public static class PlotTitle {
		public int offsetX = 0;
		public int offsetY = 0;
		private String text;
		private XEnum.HorizontalAlign hAlign = XEnum.HorizontalAlign.CENTER;
		private XEnum.VerticalAlign vAlign = XEnum.VerticalAlign.TOP;
		private final Paint titlePaint = textPaint(Color.BLACK);
		private final Paint subtitlePaint = textPaint(Color.BLACK);

		public void setTitleAlign(XEnum.HorizontalAlign align) {
			hAlign = align;
		}

		public void setVerticalAlign(XEnum.VerticalAlign align) {
			vAlign = align;
		}

		public Paint getTitlePaint() {
			return titlePaint;
		}

		public Paint getSubtitlePaint() {
			return subtitlePaint;
		}

		void render(Canvas canvas, XChart c) {
			if (text == null || text.length() == 0) return;
			Paint p = new Paint(titlePaint);
			float x;
			if (hAlign == XEnum.HorizontalAlign.LEFT) {
				p.setTextAlign(Paint.Align.LEFT);
				x = c.left + 6;
			} else if (hAlign == XEnum.HorizontalAlign.RIGHT) {
				p.setTextAlign(Paint.Align.RIGHT);
				x = c.right - 6;
			} else {
				p.setTextAlign(Paint.Align.CENTER);
				x = (c.left + c.right) / 2;
			}
			float y;
			if (vAlign == XEnum.VerticalAlign.BOTTOM) {
				y = c.bottom - p.descent() - 4;
			} else if (vAlign == XEnum.VerticalAlign.MIDDLE) {
				y = (c.top + c.bottom) / 2 - (p.ascent() + p.descent()) / 2;
			} else {
				y = c.top - p.ascent() + 4;
			}
			canvas.drawText(text, x + offsetX, y + offsetY, p);
		}
	}
}
