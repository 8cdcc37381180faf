/* Stand-in for the xclcharts chart library (org.xclcharts), written from the app's callers; not the real library. */
package org.xclcharts.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xclcharts.common.IFormatterDoubleCallBack;
import org.xclcharts.common.IFormatterTextCallBack;
import org.xclcharts.event.click.BarPosition;
import org.xclcharts.renderer.XChart;
import org.xclcharts.renderer.XEnum;
import org.xclcharts.renderer.info.DyLine;
import org.xclcharts.renderer.info.ToolTip;

/**
 * 柱形图: grouped vertical bars per category, data axis on the left, category axis below,
 * reference lines, axis titles, legend, focus box, tooltip, cursor line and horizontal pan.
 */
public class BarChart extends XChart {

	private static final float TICK = 8;

	/** With setBarWidth > 0 each category slot is setBarWidth wide, starting setBarLeftMagin right of the plot's left. */
	public int setBarLeftMagin = 0;
	public int setBarWidth = 0;

	private List<BarData> dataSource = new ArrayList<BarData>();
	private List<String> categories = new ArrayList<String>();
	private List<CustomLineData> customLines = new ArrayList<CustomLineData>();

	private final PlotArea plotArea = new PlotArea();
	private final AxisTitle axisTitle = new AxisTitle();
	private final DataAxis dataAxis = new DataAxis();
	private final CategoryAxis categoryAxis = new CategoryAxis();
	private final Bar bar = new Bar();
	private final ClipExt clipExt = new ClipExt();
	private final DyLine dyLine = new DyLine();
	private final ToolTip toolTip = new ToolTip();
	private final Paint focusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private IFormatterDoubleCallBack itemLabelFormatter;

	private XEnum.PanMode panMode;
	private boolean panEnabled = true;
	private float panX = 0;
	private boolean focusVisible = false;
	private RectF focusRect;
	private boolean dyLineVisible = false;
	private boolean hideEqualMin = false;
	// 上次绘制的柱形位置, 供点击查找
	private List<BarPosition> records = new ArrayList<BarPosition>();

	public BarChart() {
		focusPaint.setStyle(Paint.Style.STROKE);
		focusPaint.setStrokeWidth(2);
		focusPaint.setColor(Color.GREEN);
	}

	public void setDataSource(List<BarData> data) {
		dataSource = data;
	}

	public void setCategories(List<String> categories) {
		this.categories = categories;
	}

	public void setCustomLines(List<CustomLineData> lines) {
		customLines = lines;
	}

	public PlotArea getPlotArea() {
		return plotArea;
	}

	public AxisTitle getAxisTitle() {
		return axisTitle;
	}

	public DataAxis getDataAxis() {
		return dataAxis;
	}

	public CategoryAxis getCategoryAxis() {
		return categoryAxis;
	}

	public Bar getBar() {
		return bar;
	}

	public ClipExt getClipExt() {
		return clipExt;
	}

	public void setItemLabelFormatter(IFormatterDoubleCallBack formatter) {
		itemLabelFormatter = formatter;
	}

	public void setPlotPanMode(XEnum.PanMode mode) {
		panMode = mode;
	}

	public void disablePanMode() {
		panEnabled = false;
	}

	/** The stand-in always keeps the pan within the extended width. */
	public void disabledCtlPanRange() {
	}

	/** Bars are always centred on their tick marks. */
	public void setBarCenterStyle(XEnum.BarCenterStyle style) {
	}

	public void setXTickMarksOffsetMargin(float margin) {
	}

	/**
	 * Empty here, because this stub always computes with plain doubles; XCL-Charts computes with
	 * BigDecimal until this is called.
	 */
	public void disableHighPrecision() {
	}

	public void hideBarEqualAxisMin() {
		hideEqualMin = true;
	}

	public void showClikedFocus() {
		focusVisible = true;
	}

	/** The box is drawn by the next render only. */
	public void showFocusRectF(RectF rect) {
		focusRect = rect == null ? null : new RectF(rect);
	}

	public Paint getFocusPaint() {
		return focusPaint;
	}

	public void showDyLine() {
		dyLineVisible = true;
	}

	public boolean getDyLineVisible() {
		return dyLineVisible;
	}

	public DyLine getDyLine() {
		return dyLine;
	}

	public ToolTip getToolTip() {
		return toolTip;
	}

	/** The bar drawn at (x, y) by the last render, or null; null too while clicks are not listened for. */
	public BarPosition getPositionRecord(float x, float y) {
		if (!getListenItemClickStatus()) return null;
		for (BarPosition r : records) {
			if (r.getRectF().contains(x, y)) return r;
		}
		return null;
	}

	@Override
	public boolean pan(float dx) {
		if (!panEnabled || panMode != XEnum.PanMode.HORIZONTAL || plotArea.ext <= 0) return false;
		float nx = Math.max(-plotArea.ext, Math.min(0, panX + dx));
		if (nx == panX) return false;
		panX = nx;
		return true;
	}

	private float valueY(double v, float pt, float pb) {
		double span = dataAxis.max - dataAxis.min;
		if (span <= 0) return pb;
		return (float) (pb - (v - dataAxis.min) / span * (pb - pt));
	}

	@Override
	public void render(Canvas canvas) {
		if (!hasRange()) return;
		renderBase(canvas);
		float pl = plotLeft(), pt = plotTop(), pr = plotRight(), pb = plotBottom();
		if (pr <= pl || pb <= pt) return;
		RectF plot = new RectF(pl, pt, pr, pb);
		plotArea.render(canvas, plot);

		List<BarData> data = snapshot(dataSource);
		List<String> cats = snapshot(categories);
		int n = cats.size();
		List<List<Double>> values = new ArrayList<List<Double>>();
		for (BarData d : data) {
			List<Double> v = d == null ? new ArrayList<Double>() : snapshot(d.getDataSet());
			values.add(v);
			n = Math.max(n, v.size());
		}
		float slotW, startX;
		if (setBarWidth > 0) {
			slotW = setBarWidth;
			startX = pl + setBarLeftMagin;
		} else {
			slotW = n > 0 ? (pr - pl + plotArea.ext) / n : 0;
			startX = pl;
		}
		startX += panX;

		// 可平移的内容(刻度, 分类标签, 柱形)裁剪在绘图区左右之间
		canvas.save();
		if (plotArea.ext > 0) canvas.clipRect(pl, pt - clipExt.extTop, pr, bottom);
		categoryAxis.renderLabels(canvas, cats, n, startX, slotW, pb);
		List<BarPosition> recs = renderBars(canvas, data, values, n, startX, slotW, plot);
		canvas.restore();

		canvas.drawLine(pl, pb, pr, pb, categoryAxis.axisPaint);
		dataAxis.render(canvas, pl, pt, pb);
		renderCustomLines(canvas, plot);
		axisTitle.render(canvas, pl, pt);
		if (dyLineVisible) dyLine.render(canvas, plot);

		List<String> keys = new ArrayList<String>();
		List<Integer> colors = new ArrayList<Integer>();
		for (BarData d : data) {
			if (d == null) continue;
			keys.add(d.getKey());
			colors.add(d.getColor() == null ? Color.GRAY : d.getColor());
		}
		renderLegend(canvas, keys, colors);

		if (focusVisible && focusRect != null) canvas.drawRect(focusRect, focusPaint);
		focusRect = null;
		toolTip.render(canvas, new RectF(left, top, right, bottom));
		records = recs;
	}

	private List<BarPosition> renderBars(Canvas canvas, List<BarData> data, List<List<Double>> values, int n,
			float startX, float slotW, RectF plot) {
		List<BarPosition> recs = new ArrayList<BarPosition>();
		int sc = data.size();
		if (sc == 0 || n == 0) return recs;
		float groupW = slotW * 0.7f, bw = groupW / sc;
		Paint bp = new Paint(Paint.ANTI_ALIAS_FLAG);
		Paint lp = new Paint(bar.itemLabelPaint);
		lp.setTextAlign(Paint.Align.CENTER);
		for (int j = 0; j < sc; j++) {
			BarData d = data.get(j);
			if (d == null) continue;
			List<Double> vals = values.get(j);
			List<Integer> cols = d.getDataColor() == null ? null : snapshot(d.getDataColor());
			int seriesColor = d.getColor() == null ? Color.BLUE : d.getColor();
			for (int i = 0; i < vals.size() && i < n; i++) {
				if (vals.get(i) == null) continue;
				double v = vals.get(i);
				if (hideEqualMin && v == dataAxis.min) continue;
				float cx = startX + slotW * (i + 0.5f);
				float l = cx - groupW / 2 + j * bw, r = l + bw;
				float y = Math.max(plot.top, Math.min(plot.bottom, valueY(v, plot.top, plot.bottom)));
				int color = cols != null && i < cols.size() && cols.get(i) != null ? cols.get(i) : seriesColor;
				if (bar.style == XEnum.BarStyle.GRADIENT && y < plot.bottom) {
					bp.setShader(new LinearGradient(0, y, 0, plot.bottom, lighter(color), color, Shader.TileMode.CLAMP));
				} else {
					bp.setShader(null);
					bp.setColor(color);
				}
				canvas.drawRect(l + 1, y, r - 1, plot.bottom, bp);
				if (bar.itemLabelVisible) {
					String text = itemLabelFormatter != null ? itemLabelFormatter.doubleFormatter(v) : Double.toString(v);
					canvas.drawText(text == null ? "" : text, cx - groupW / 2 + (j + 0.5f) * bw, y - 4, lp);
				}
				RectF hit = new RectF(l, y, r, plot.bottom);
				if (hit.intersect(plot)) recs.add(new BarPosition(j, i, hit));
			}
		}
		return recs;
	}

	private void renderCustomLines(Canvas canvas, RectF plot) {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		for (CustomLineData c : snapshot(customLines)) {
			if (c == null || c.value == null || c.value < dataAxis.min || c.value > dataAxis.max) continue;
			float y = valueY(c.value, plot.top, plot.bottom);
			p.setColor(c.color);
			p.setStrokeWidth(c.stroke);
			canvas.drawLine(plot.left, y, plot.right, y, p);
			if (c.label == null) continue;
			Paint tp = new Paint(c.labelPaint);
			tp.setTextAlign(c.labelAlign);
			float x = c.labelAlign == Paint.Align.CENTER ? plot.centerX()
					: c.labelAlign == Paint.Align.RIGHT ? plot.right - 4 : plot.left + 4;
			canvas.drawText(c.label, x, y - c.stroke / 2f - 4 - c.labelOffset, tp);
		}
	}

	private static int lighter(int c) {
		return Color.argb(Color.alpha(c), (Color.red(c) + 255) / 2, (Color.green(c) + 255) / 2, (Color.blue(c) + 255) / 2);
	}

	private static Paint linePaint() {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(Color.BLACK);
		p.setStrokeWidth(1);
		return p;
	}

	/** 绘图区 */
	public class PlotArea {
		float ext = 0;
		private boolean bgVisible = false;
		private int bgColor = Color.WHITE;
		private boolean gradient = false;
		private int beginColor = Color.WHITE, endColor = Color.WHITE;

		public void setBackgroundColor(boolean visible, int color) {
			bgVisible = visible;
			bgColor = color;
		}

		public void setApplayGradient(boolean apply) {
			gradient = apply;
		}

		/** Only vertical gradients exist. */
		public void setGradientDirection(XEnum.Direction direction) {
		}

		public void setBeginColor(int color) {
			beginColor = color;
		}

		public void setEndColor(int color) {
			endColor = color;
		}

		public float getRight() {
			return plotRight();
		}

		public float getTop() {
			return plotTop();
		}

		/** Widens the content by width; the plot then pans horizontally. */
		public void extWidth(float width) {
			ext = Math.max(0, width);
		}

		void render(Canvas canvas, RectF plot) {
			if (!bgVisible) return;
			Paint p = new Paint();
			if (gradient) {
				p.setShader(new LinearGradient(0, plot.top, 0, plot.bottom, beginColor, endColor, Shader.TileMode.CLAMP));
			} else {
				p.setColor(bgColor);
			}
			canvas.drawRect(plot, p);
		}
	}

	/** 轴标题: left title at the top of the data axis, lower title at the lower right corner. */
	public class AxisTitle {
		private String leftTitle, lowerTitle;
		private float leftOffsetX = 0;
		private final Paint leftPaint = textPaint(Color.BLACK);
		private final Paint lowerPaint = textPaint(Color.BLACK);

		public void setTitleStyle(XEnum.AxisTitleStyle style) {
		}

		public void setLeftTitle(String title) {
			leftTitle = title;
		}

		public void setLowerTitle(String title) {
			lowerTitle = title;
		}

		public Paint getLeftTitlePaint() {
			return leftPaint;
		}

		public Paint getLowerTitlePaint() {
			return lowerPaint;
		}

		public void setLeftAxisTitleOffsetX(float offset) {
			leftOffsetX = offset;
		}

		void render(Canvas canvas, float pl, float pt) {
			if (leftTitle != null) {
				Paint p = new Paint(leftPaint);
				p.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(leftTitle, pl + leftOffsetX, pt - 4 - p.descent(), p);
			}
			if (lowerTitle != null) {
				Paint p = new Paint(lowerPaint);
				p.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(lowerTitle, right - 6, bottom - 6 - p.descent(), p);
			}
		}
	}

	/** 数据轴: ticks every step, a label every detailModeSteps ticks. */
	public class DataAxis {
		double max = 100, min = 0, step = 10, detail = 1;
		private boolean visible = true;
		private IFormatterTextCallBack formatter;
		private final Paint axisPaint = linePaint();
		private final Paint tickPaint = linePaint();
		final Paint labelPaint = textPaint(Color.BLACK);

		public void setAxisMax(double max) {
			this.max = max;
		}

		public void setAxisMin(double min) {
			this.min = min;
		}

		public void setAxisSteps(double step) {
			this.step = step;
		}

		public void setDetailModeSteps(double steps) {
			detail = steps;
		}

		public Paint getAxisPaint() {
			return axisPaint;
		}

		public Paint getTickMarksPaint() {
			return tickPaint;
		}

		public Paint getTickLabelPaint() {
			return labelPaint;
		}

		/** The formatter gets Double.toString of the tick value, e.g. "10.0". */
		public void setLabelFormatter(IFormatterTextCallBack formatter) {
			this.formatter = formatter;
		}

		public void hide() {
			visible = false;
		}

		public void show() {
			visible = true;
		}

		void render(Canvas canvas, float pl, float pt, float pb) {
			if (!visible) return;
			canvas.drawLine(pl, pt, pl, pb, axisPaint);
			if (step <= 0 || max <= min) return;
			int count = (int) Math.floor((max - min) / step + 1e-6);
			int every = Math.max(1, (int) Math.round(detail));
			Paint lp = new Paint(labelPaint);
			lp.setTextAlign(Paint.Align.RIGHT);
			for (int k = 0; k <= count; k++) {
				double v = Math.round((min + k * step) * 1e8) / 1e8;
				float y = valueY(v, pt, pb);
				boolean labelled = k % every == 0;
				canvas.drawLine(pl - (labelled ? TICK : TICK / 2), y, pl, y, tickPaint);
				if (!labelled) continue;
				String s = Double.toString(v);
				if (formatter != null) s = formatter.textFormatter(s);
				canvas.drawText(s == null ? "" : s, pl - TICK - 4, y - (lp.ascent() + lp.descent()) / 2, lp);
			}
		}
	}

	/** 分类轴: a tick and a label per category; labels may be rotated and wrapped. */
	public class CategoryAxis {
		/** Wraps labels wider than their slot onto several lines. */
		public boolean showMoreLines = false;
		public XChart chart;
		/** Extra space between wrapped lines, in px. */
		public float setRowsMargin = 0;
		private float angle = 0;
		private XEnum.VerticalAlign tickPos = XEnum.VerticalAlign.BOTTOM;
		final Paint axisPaint = linePaint();
		private final Paint tickPaint = linePaint();
		private final Paint labelPaint = textPaint(Color.BLACK);

		public CategoryAxis() {
			labelPaint.setTextAlign(Paint.Align.CENTER);
		}

		public void setTickLabelRotateAngle(float angle) {
			this.angle = angle;
		}

		public Paint getTickLabelPaint() {
			return labelPaint;
		}

		public void setVerticalTickPosition(XEnum.VerticalAlign pos) {
			tickPos = pos;
		}

		public Paint getAxisPaint() {
			return axisPaint;
		}

		public Paint getTickMarksPaint() {
			return tickPaint;
		}

		void renderLabels(Canvas canvas, List<String> cats, int n, float startX, float slotW, float pb) {
			Paint lp = new Paint(labelPaint);
			// 旋转的标签从刻度处向右下方书写
			if (angle != 0) lp.setTextAlign(Paint.Align.LEFT);
			float lineH = lp.getFontSpacing() + setRowsMargin;
			float t0 = tickPos == XEnum.VerticalAlign.TOP ? -TICK : tickPos == XEnum.VerticalAlign.MIDDLE ? -TICK / 2 : 0;
			for (int i = 0; i < n; i++) {
				float cx = startX + slotW * (i + 0.5f);
				canvas.drawLine(cx, pb + t0, cx, pb + t0 + TICK, tickPaint);
				if (i >= cats.size()) continue;
				String label = cats.get(i) == null ? "" : cats.get(i);
				float ay = pb + t0 + TICK + 2;
				// 旋转后可用长度受底部空间限制, 否则受分类宽度限制
				float sin = (float) Math.abs(Math.sin(Math.toRadians(angle)));
				float maxW = Math.max(slotW, sin > 0.01f ? (bottom - ay) / sin : 0);
				List<String> lines = showMoreLines ? wrap(label, lp, Math.max(maxW, 2 * lp.getTextSize()))
						: Collections.singletonList(label);
				canvas.save();
				if (angle != 0) canvas.rotate(angle, cx, ay);
				for (int k = 0; k < lines.size(); k++) {
					canvas.drawText(lines.get(k), cx, ay - lp.ascent() + k * lineH, lp);
				}
				canvas.restore();
			}
		}

		private List<String> wrap(String s, Paint p, float maxW) {
			List<String> out = new ArrayList<String>();
			StringBuilder line = new StringBuilder();
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				if (line.length() > 0 && p.measureText(line.toString() + c) > maxW) {
					out.add(line.toString());
					line.setLength(0);
				}
				line.append(c);
			}
			out.add(line.toString());
			return out;
		}
	}

	/** 柱形样式 */
	public class Bar {
		boolean itemLabelVisible = false;
		XEnum.BarStyle style;
		final Paint itemLabelPaint = textPaint(Color.BLACK);

		public void setItemLabelVisible(boolean visible) {
			itemLabelVisible = visible;
		}

		public Paint getItemLabelPaint() {
			return itemLabelPaint;
		}

		public void setBarStyle(XEnum.BarStyle style) {
			this.style = style;
		}
	}

	/** How far above the plot panned content stays visible (item labels of tall bars). */
	public class ClipExt {
		float extTop = 0;

		public void setExtTop(float top) {
			extTop = top;
		}
	}
}
