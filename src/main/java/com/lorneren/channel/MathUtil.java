/*
 * Parses strings to int, long or float through BigDecimal, returning a default on empty or
 * unparsable input. It also adds, subtracts, multiplies and divides decimal strings, rounding half
 * up to a given scale.
 */
package com.lorneren.channel;

import android.text.TextUtils;

import java.math.BigDecimal;

public class MathUtil {
    private MathUtil() {
    }

    public static int stringToInt(String valueStr){
       return stringToInt(valueStr, 0);
    }

    /**
     * BigDecimal accepts forms such as "3.7" or "1e2". intValue drops the fraction, so "3.7" gives
     * 3, and values outside int range keep only their low 32 bits instead of failing. Any parse
     * exception, as for "abc", leaves the default.
     */
    public static int stringToInt(String valueStr,int defaultValue){
        if (TextUtils.isEmpty(valueStr)) {
            return defaultValue;
        }
        int countValue = defaultValue;
        try {
            BigDecimal bd = new BigDecimal(valueStr);
            countValue = bd.intValue();
        } catch (Exception e) {
        }
        return countValue;
    }

    public static long stringToLong(String valueStr) {
        return stringToLong(valueStr, 0L);
    }

    /**
     * longValue also truncates toward zero, so "-2.9" gives -2.
     */
    public static long stringToLong(String valueStr, long defaultValue) {
        if (TextUtils.isEmpty(valueStr)) {
            return defaultValue;
        }
        long countValue = defaultValue;
        try {
            BigDecimal bd = new BigDecimal(valueStr);
            countValue = bd.longValue();
        } catch (Exception e) {
        }
        return countValue;
    }

    public static float stringToFloat(String valueStr) {
        return stringToFloat(valueStr, 0f);
    }

    /**
     * floatValue may lose precision, and a value too large for float becomes infinity rather than
     * the default.
     */
    public static float stringToFloat(String valueStr, float defaultValue) {
        if (TextUtils.isEmpty(valueStr)) {
            return defaultValue;
        }
        float countValue = defaultValue;
        try {
            BigDecimal bd = new BigDecimal(valueStr);
            countValue = bd.floatValue();
        } catch (Exception e) {
        }
        return countValue;
    }

    /**
     * Unlike the parsers, these throw on null or unparsable strings. The scale rounds half up,
     * e.g. "1.005" plus "0" at scale 2 gives 1.01.
     */
    public static BigDecimal add(String v1, String v2, int newScale) {
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);

        return b1.add(b2).setScale(newScale, BigDecimal.ROUND_HALF_UP);
    }

    public static BigDecimal subtract(String v1, String v2, int newScale) {
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);

        return b1.subtract(b2).setScale(newScale, BigDecimal.ROUND_HALF_UP);
    }

    public static BigDecimal multiply(String v1, String v2, int newScale) {
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);

        return b1.multiply(b2).setScale(newScale, BigDecimal.ROUND_HALF_UP);
    }

    public static BigDecimal divide(String v1, String v2, int newScale) {
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);

        // Rounding happens inside the division itself: "1"/"3" at scale 2 gives 0.33 and "2"/"3"
        // gives 0.67. A zero divisor throws ArithmeticException.
        return b1.divide(b2, newScale, BigDecimal.ROUND_HALF_UP);
    }
}
