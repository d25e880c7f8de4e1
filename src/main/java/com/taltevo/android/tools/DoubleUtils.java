/*
 * Adds and subtracts doubles through BigDecimals built from Double.toString, so 0.1 + 0.2 gives
 * 0.3, not 0.30000000000000004. The result is converted back to double. NaN or infinite inputs
 * make the BigDecimal constructor throw NumberFormatException.
 */
package com.taltevo.android.tools;

import java.math.BigDecimal;

/**
 * Money sums without binary rounding errors.
 */
public class DoubleUtils {

    public static double add(double a, double b) {
        return new BigDecimal(Double.toString(a)).add(new BigDecimal(Double.toString(b))).doubleValue();
    }

    public static double sub(double a, double b) {
        return new BigDecimal(Double.toString(a)).subtract(new BigDecimal(Double.toString(b))).doubleValue();
    }
}
