/*
 * Turns a scanned or typed onboarding code into a SetupPayload, or null for anything malformed.
 * parse strips the MT: prefix and routes the text to the base38 decoder, or, after removing dashes
 * and spaces, to the digit decoder. Both decoders throw IllegalArgumentException on any failed
 * check, which parse turns into null, and both finish by checking the passcode with validPin.
 */
package com.calverex.sdk.matterlib;

import com.calverex.sdk.matter.activator.SetupPayload;

/**
 * Decodes a Matter onboarding code: a QR string ("MT:" + base38 of the 88-bit packed fields) or
 * an 11/21-digit manual pairing code with its Verhoeff check digit.
 */
public class SetupPayloadParser {
    /**
     * A character's index in this 38-character alphabet is its digit value.
     */
    private static final String BASE38 = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-.";
    private static final int[][] D = {
            {0, 1, 2, 3, 4, 5, 6, 7, 8, 9}, {1, 2, 3, 4, 0, 6, 7, 8, 9, 5}, {2, 3, 4, 0, 1, 7, 8, 9, 5, 6},
            {3, 4, 0, 1, 2, 8, 9, 5, 6, 7}, {4, 0, 1, 2, 3, 9, 5, 6, 7, 8}, {5, 9, 8, 7, 6, 0, 4, 3, 2, 1},
            {6, 5, 9, 8, 7, 1, 0, 4, 3, 2}, {7, 6, 5, 9, 8, 2, 1, 0, 4, 3}, {8, 7, 6, 5, 9, 3, 2, 1, 0, 4},
            {9, 8, 7, 6, 5, 4, 3, 2, 1, 0}};
    private static final int[][] P = {
            {0, 1, 2, 3, 4, 5, 6, 7, 8, 9}, {1, 5, 7, 6, 2, 8, 3, 0, 9, 4}, {5, 8, 0, 3, 7, 9, 6, 1, 4, 2},
            {8, 9, 1, 6, 0, 4, 3, 5, 2, 7}, {9, 4, 5, 3, 1, 2, 6, 8, 7, 0}, {4, 2, 8, 6, 5, 7, 3, 9, 0, 1},
            {2, 7, 9, 3, 8, 0, 6, 4, 1, 5}, {7, 0, 4, 6, 9, 1, 3, 2, 5, 8}};

    /** Null when the text is not a valid code. */
    public static SetupPayload parse(String code) {
        if (code == null) {
            return null;
        }
        String text = code.trim();
        try {
            return text.toUpperCase().startsWith("MT:") ? parseQr(text.substring(3)) : parseManual(text.replace("-", "").replace(" ", ""));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static SetupPayload parseQr(String base38) {
        // Only the first payload before a '*' separator is decoded.
        String first = base38.contains("*") ? base38.substring(0, base38.indexOf('*')) : base38;
        // Chunks of 5, 4 and 2 characters give 3, 2 and 1 bytes, so a length that leaves 1 or 3
        // characters over cannot be decoded.
        int rest = first.length() % 5;
        if (rest != 0 && rest != 2 && rest != 4) {
            throw new IllegalArgumentException("bad base38 length");
        }
        byte[] data = new byte[first.length() / 5 * 3 + (rest == 4 ? 2 : rest == 2 ? 1 : 0)];
        int out = 0;
        for (int i = 0; i < first.length(); ) {
            int chars = Math.min(5, first.length() - i);
            int bytes = chars == 5 ? 3 : chars == 4 ? 2 : 1;
            long value = 0;
            // Within a chunk the last character is the most significant: "A0" gives 0*38 + 10 =
            // 10, one byte of value 10.
            for (int j = chars - 1; j >= 0; j--) {
                int v = BASE38.indexOf(first.charAt(i + j));
                if (v < 0) {
                    throw new IllegalArgumentException("bad base38 char");
                }
                value = value * 38 + v;
            }
            // Five characters can reach 38^5 - 1 = 79,235,167, above the 16,777,215 that three
            // bytes hold, so an oversized chunk is rejected here; the bytes are then written least
            // significant first.
            if (value >= 1L << (8 * bytes)) {
                throw new IllegalArgumentException("base38 chunk out of range");
            }
            for (int j = 0; j < bytes; j++) {
                data[out++] = (byte) (value >> (8 * j));
            }
            i += chars;
        }
        // 11 bytes (88 bits) come from 19 characters: three 5-character chunks and one 4-character
        // chunk.
        if (data.length < 11) {
            throw new IllegalArgumentException("payload too short");
        }
        // A one-element array lets bits advance a shared bit offset across calls; the fields are
        // read in the order 3+16+16+10+12+27 = 84 bits.
        int[] offset = {0};
        long version = bits(data, offset, 3);
        SetupPayload payload = new SetupPayload();
        payload.vendorId = (int) bits(data, offset, 16);
        payload.productId = (int) bits(data, offset, 16);
        bits(data, offset, 2 + 8);
        payload.discriminator.value = (int) bits(data, offset, 12);
        payload.setupPinCode = bits(data, offset, 27);
        if (version != 0 || !validPin(payload.setupPinCode)) {
            throw new IllegalArgumentException("bad version or passcode");
        }
        return payload;
    }

    private static long bits(byte[] data, int[] offset, int count) {
        long value = 0;
        for (int i = 0; i < count; i++, offset[0]++) {
            // Bits are taken least significant first within each byte, so reading 3 bits from a
            // first byte of 0x05 gives 5.
            if ((data[offset[0] / 8] >> (offset[0] % 8) & 1) != 0) {
                value |= 1L << i;
            }
        }
        return value;
    }

    private static SetupPayload parseManual(String digits) {
        // 21 digits carry vendor and product ids and 11 do not; either way the last digit is the
        // Verhoeff check digit.
        if (!digits.matches("\\d{11}|\\d{21}") || !verhoeffValid(digits)) {
            throw new IllegalArgumentException("bad manual code");
        }
        int chunk1 = digits.charAt(0) - '0';
        boolean vidPid = (chunk1 & 4) != 0;
        // Bit value 4 of the first digit flags vendor and product ids and must agree with the
        // length; a first digit of 8 or 9 is rejected.
        if (chunk1 > 7 || vidPid != (digits.length() == 21)) {
            throw new IllegalArgumentException("bad manual code prefix");
        }
        int chunk2 = Integer.parseInt(digits.substring(1, 6));
        int chunk3 = Integer.parseInt(digits.substring(6, 10));
        if (chunk2 >= 1 << 16 || chunk3 >= 1 << 13) {
            throw new IllegalArgumentException("manual code chunk out of range");
        }
        SetupPayload payload = new SetupPayload();
        // For example, a first digit 1 with digits 34567 and 1234 gives discriminator (1 << 2) |
        // (34567 >> 14) = 6 and passcode 1799 | 1234 << 14 = 20,219,655.
        payload.discriminator.value = (chunk1 & 3) << 2 | chunk2 >> 14;
        payload.discriminator.isShort = true;
        payload.setupPinCode = (chunk2 & 0x3FFF) | (long) chunk3 << 14;
        if (vidPid) {
            payload.vendorId = Integer.parseInt(digits.substring(10, 15));
            payload.productId = Integer.parseInt(digits.substring(15, 20));
        }
        if (!validPin(payload.setupPinCode)) {
            throw new IllegalArgumentException("bad passcode");
        }
        return payload;
    }

    private static boolean verhoeffValid(String digits) {
        int c = 0;
        for (int i = 0; i < digits.length(); i++) {
            // Digits are fed from the right, with position i using permutation P[i % 8]; a valid
            // code leaves 0.
            c = D[c][P[i % 8][digits.charAt(digits.length() - 1 - i) - '0']];
        }
        return c == 0;
    }

    private static boolean validPin(long pin) {
        // Accepts 1 to 99999998, except 12345678, 87654321 and repeated-digit values such as
        // 11111111 or 22222222.
        return pin > 0 && pin <= 99999998L && pin != 12345678L && pin != 87654321L && pin % 11111111L != 0;
    }
}
