/* Stand-in for the xclcharts chart library (org.xclcharts), written from the app's callers; not the real library. */
package org.xclcharts.common;

public interface IFormatterDoubleCallBack {
	String doubleFormatter(Double value);
}
