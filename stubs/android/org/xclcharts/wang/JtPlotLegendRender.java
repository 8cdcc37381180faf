/* Stand-in for the xclcharts chart library (org.xclcharts), written from the app's callers; not the real library. */
package org.xclcharts.wang;

import org.xclcharts.renderer.XChart;
import org.xclcharts.renderer.info.PlotLegendRender;

/** Legend the app attaches to a chart; all drawing is in PlotLegendRender. */
public class JtPlotLegendRender extends PlotLegendRender {
	public JtPlotLegendRender(XChart chart) {
		super();
	}
}
