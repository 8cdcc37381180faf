/* Stand-in for the xclcharts chart library (org.xclcharts), written from the app's callers; not the real library. */
package org.xclcharts.chart;

import java.util.List;

/** One bar series: key (legend text), values, optional colour per bar, series colour. */
public class BarData {
	private final String key;
	private final List<Double> dataSet;
	private final List<Integer> dataColor;
	private final Integer color;

	public BarData(String key, List<Double> dataSet, Integer color) {
		this(key, dataSet, null, color);
	}

	public BarData(String key, List<Double> dataSet, List<Integer> dataColor, Integer color) {
		this.key = key;
		this.dataSet = dataSet;
		this.dataColor = dataColor;
		this.color = color;
	}

	public String getKey() {
		return key;
	}

	public List<Double> getDataSet() {
		return dataSet;
	}

	/** null when the series was built without per-bar colours. */
	public List<Integer> getDataColor() {
		return dataColor;
	}

	public Integer getColor() {
		return color;
	}
}
