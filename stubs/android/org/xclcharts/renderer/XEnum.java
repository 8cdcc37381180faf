/* Stand-in for the xclcharts chart library (org.xclcharts), written from the app's callers; not the real library. */
package org.xclcharts.renderer;

/** Only the values the app uses. */
public class XEnum {
	public enum Direction { VERTICAL }
	public enum AxisTitleStyle { ENDPOINT }
	public enum VerticalAlign { TOP, MIDDLE, BOTTOM }
	public enum HorizontalAlign { LEFT, CENTER, RIGHT }
	public enum BarStyle { GRADIENT }
	public enum PanMode { HORIZONTAL }
	public enum BarCenterStyle { TICKMARKS }
	public enum LegendType { ROW, COLUMN }
	public enum DotStyle { RECT, HIDE }
	public enum DyInfoStyle { CAPROUNDRECT, ROUNDRECT, CIRCLE }
	public enum SliceLabelStyle { INSIDE }
	public enum DyLineStyle { Horizontal }
	public enum LineStyle { DASH }
}
