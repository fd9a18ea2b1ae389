/*
 * Double arithmetic done through BigDecimal.valueOf, which starts from each double's shortest
 * decimal string, so subtract(0.3, 0.1) gives 0.2 rather than 0.19999999999999998.
 */
package com.zennerix.lormefen.algorithm.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 精确的小数运算
 */
public final class DoubleUtils {

	private static final int DIVIDE_SCALE = 10;

	private DoubleUtils() {
	}

	public static double subtract(double a, double b) {
		return BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b)).doubleValue();
	}

	/**
	 * Keeps 10 decimal places rounded half up, so divide(1, 3) gives 0.3333333333; a zero divisor
	 * throws ArithmeticException.
	 */
	public static double divide(double a, double b) {
		return BigDecimal.valueOf(a).divide(BigDecimal.valueOf(b), DIVIDE_SCALE, RoundingMode.HALF_UP).doubleValue();
	}

	/**
	 * Starts from one, so calling it with no arguments returns 1.0.
	 */
	public static double multiply(double... values) {
		BigDecimal result = BigDecimal.ONE;
		for (double value : values) {
			result = result.multiply(BigDecimal.valueOf(value));
		}
		return result.doubleValue();
	}

	public static double pow(double a, int n) {
		return BigDecimal.valueOf(a).pow(n).doubleValue();
	}
}
