// Stand-in for the vendor SDK's hex helper.
package com.calverex.smart.android.common.utils;

public class HexUtil {
    /** Hex text (any case, optional spaces) to bytes; null for null, empty or malformed input. */
    public static byte[] hexStringToBytes(String hex) {
        if (hex == null) {
            return null;
        }
        String s = hex.replace(" ", "");
        if (s.isEmpty() || s.length() % 2 != 0) {
            return null;
        }
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(s.charAt(2 * i), 16);
            int lo = Character.digit(s.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                return null;
            }
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }

    public static byte[] HexString2Bytes(String hex) {
        return hexStringToBytes(hex);
    }
}
