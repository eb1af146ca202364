// Stand-in for the vendor common library's number parsing helper.
package com.calverex.smart.utils;

public final class NumberUtils {
    /**
     * Parses a decimal long; null or malformed text gives 0.
     */
    public static long toLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (RuntimeException e) {
            return 0L;
        }
    }
}
