package com.dalvaza.util;

import java.math.BigDecimal;

/**
 * Text forms of numbers.
 */
public final class Formatting {

    private Formatting() {
    }

    /**
     * Writes a double as a plain decimal, never with an exponent: the shortest digits that read
     * back as the same double, so 1.0E20 gives "100000000000000000000" and 1.5E-7 gives
     * "0.00000015". NaN and infinities keep their Java names.
     */
    public static String doubleToDecimalString(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return Double.toString(value);
        }
        return BigDecimal.valueOf(value).toPlainString();
    }
}
