/*
 * Lazily created singleton for decimal division: both operands pass through their shortest decimal
 * string before BigDecimal division, so binary double error does not enter the rounding.
 */
package com.valroto.foxlearnm.view.common;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 精确运算
 */
public class MathHelper {

	private static MathHelper instance;

	private MathHelper() {
	}

	public static synchronized MathHelper getInstance() {
		if (instance == null) {
			instance = new MathHelper();
		}
		return instance;
	}

	/**
	 * 除法, 结果四舍五入保留 scale 位小数
	 */
	public float div(double v1, double v2, int scale) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		// With scale 2, 1/3 gives 0.33 and 2/3 gives 0.67; a v2 of zero throws
		// ArithmeticException.
		return b1.divide(b2, scale, RoundingMode.HALF_UP).floatValue();
	}
}
