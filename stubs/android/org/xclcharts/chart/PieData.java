/* Stand-in for the xclcharts chart library (org.xclcharts), written from the app's callers; not the real library. */
package org.xclcharts.chart;

/** One pie slice: key (legend text), label (slice text), percentage, colour, pulled out or not. */
public class PieData {
	final String key;
	final String label;
	final double percentage;
	final int color;
	private boolean selected;

	public PieData(String key, String label, double percentage, int color) {
		this(key, label, percentage, color, false);
	}

	public PieData(String key, String label, double percentage, int color, boolean selected) {
		this.key = key;
		this.label = label;
		this.percentage = percentage;
		this.color = color;
		this.selected = selected;
	}

	public boolean getSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
