/* Stand-in for the xclcharts chart library (org.xclcharts), written from the app's callers; not the real library. */
package org.xclcharts.event.click;

import android.graphics.RectF;

/** The bar drawn at a point: series index, bar index and its rectangle on screen. */
public class BarPosition {
	private final int dataID;
	private final int dataChildID;
	private final RectF rect;

	public BarPosition(int dataID, int dataChildID, RectF rect) {
		this.dataID = dataID;
		this.dataChildID = dataChildID;
		this.rect = rect;
	}

	public int getDataID() {
		return dataID;
	}

	public int getDataChildID() {
		return dataChildID;
	}

	public RectF getRectF() {
		return new RectF(rect);
	}
}
