/* Stand-in for the xclcharts chart library (org.xclcharts), written from the app's callers; not the real library. */
package org.xclcharts.event.click;

/** The pie slice drawn at a point: its index in the data source. */
public class ArcPosition {
	private final int dataID;

	public ArcPosition(int dataID) {
		this.dataID = dataID;
	}

	public int getDataID() {
		return dataID;
	}
}
