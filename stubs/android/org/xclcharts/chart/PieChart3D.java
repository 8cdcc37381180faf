/* Stand-in for the xclcharts chart library (org.xclcharts), written from the app's callers; not the real library. */
package org.xclcharts.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import org.xclcharts.event.click.ArcPosition;
import org.xclcharts.renderer.XChart;
import org.xclcharts.renderer.XEnum;

/**
 * 饼图 (drawn flat): slices clockwise from 3 o'clock sized by their share of the total, selected
 * slices pulled out, labels inside.
 */
public class PieChart3D extends XChart {

	private List<PieData> dataSource = new ArrayList<PieData>();
	private final Paint labelPaint = textPaint(Color.WHITE);
	// 上次绘制的扇区, 供点击查找
	private List<Slice> slices = new ArrayList<Slice>();

	private static class Slice {
		int id;
		float cx, cy, r, start, sweep;
	}

	/** Labels are always drawn inside the slices. */
	public void setLabelStyle(XEnum.SliceLabelStyle style) {
	}

	public Paint getLabelPaint() {
		return labelPaint;
	}

	public void setDataSource(List<PieData> data) {
		dataSource = data;
	}

	/** The slice drawn at (x, y) by the last render, or null; null too while clicks are not listened for. */
	public ArcPosition getPositionRecord(float x, float y) {
		if (!getListenItemClickStatus()) return null;
		for (Slice s : slices) {
			float dx = x - s.cx, dy = y - s.cy;
			if (dx * dx + dy * dy > s.r * s.r) continue;
			double a = Math.toDegrees(Math.atan2(dy, dx));
			if (a < 0) a += 360;
			if (a >= s.start && a < s.start + s.sweep) return new ArcPosition(s.id);
		}
		return null;
	}

	@Override
	public void render(Canvas canvas) {
		if (!hasRange()) return;
		renderBase(canvas);
		float pl = plotLeft(), pt = plotTop(), pr = plotRight(), pb = plotBottom();
		List<PieData> data = snapshot(dataSource);
		double total = 0;
		for (PieData d : data) {
			if (d != null && d.percentage > 0) total += d.percentage;
		}
		List<Slice> drawn = new ArrayList<Slice>();
		float radius = Math.min(pr - pl, pb - pt) / 2 / 1.1f;
		if (total > 0 && radius > 0) {
			float cx = (pl + pr) / 2, cy = (pt + pb) / 2, pull = radius * 0.1f;
			Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
			Paint lp = new Paint(labelPaint);
			lp.setTextAlign(Paint.Align.CENTER);
			float start = 0;
			for (int i = 0; i < data.size(); i++) {
				PieData d = data.get(i);
				if (d == null || d.percentage <= 0) continue;
				Slice s = new Slice();
				s.id = i;
				s.r = radius;
				s.start = start;
				s.sweep = (float) (d.percentage / total * 360);
				double mid = Math.toRadians(start + s.sweep / 2);
				float off = d.getSelected() ? pull : 0;
				s.cx = cx + (float) Math.cos(mid) * off;
				s.cy = cy + (float) Math.sin(mid) * off;
				fill.setColor(d.color);
				canvas.drawArc(new RectF(s.cx - radius, s.cy - radius, s.cx + radius, s.cy + radius), s.start, s.sweep, true, fill);
				if (d.label != null) {
					float lx = s.cx + (float) Math.cos(mid) * radius * 0.6f;
					float ly = s.cy + (float) Math.sin(mid) * radius * 0.6f - (lp.ascent() + lp.descent()) / 2;
					canvas.drawText(d.label, lx, ly, lp);
				}
				drawn.add(s);
				start += s.sweep;
			}
		}
		slices = drawn;

		List<String> keys = new ArrayList<String>();
		List<Integer> colors = new ArrayList<Integer>();
		for (PieData d : data) {
			if (d == null) continue;
			keys.add(d.key);
			colors.add(d.color);
		}
		renderLegend(canvas, keys, colors);
	}
}
