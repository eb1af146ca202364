/*
 * Builds a byte frame: a fixed header (two leading bytes, a version byte, a big-endian 16-bit id
 * and a sequence field), then tag-length-value sections. Each section is a tag byte, a length byte
 * and the data, appended in a fixed order, and an optional section is skipped when its array is
 * null. appendByte and concat grow the frame by copying into a new array at every step.
 */
package com.calverex.sdk.matterlib;

import androidx.annotation.NonNull;

import com.calverex.bouncycastle.util.Arrays;
import com.calverex.smart.android.common.utils.HexUtil;

public class TlvPacketBuilder {
    private static final int VERSION = 0;
    private static final int LEN_KEY = 16;
    private static final int LEN_IV = 16;
    private static final int LEN_BLOCK = 16;
    private static final int FIELD_SEQ = 1;
    private static final int FIELD_TYPE = 2;
    private static final int FIELD_FLAGS = 5;
    private static final int FIELD_ID = 2;
    private static final int FIELD_EXTRA = 3;
    private static final int FIELD_TRAILER = 4;
    private static final int FIELD_SIGNATURE = 7;
    private static final int SUB_LEN = 3;
    private static final int SUB_KEY = 8;
    private static final int SUB_PAYLOAD = 8;

    /**
     * Worked header: id 0x1234 and seq 0x10203 give 00 03 00 12 34 01 02 02 03. Only the low 16
     * bits of id and seq are written.
     */
    public static byte[] buildFrame(int id, long seq, byte[] key, byte[] seed, byte[] payload, byte[] ext, byte[] sn) {
        // Pre-fill `00 03`
        byte[] frame = {0, 3};
        frame = appendByte(frame, (byte) VERSION);
        frame = appendByte(frame, (byte) ((id >> 8) & 0xFF));
        frame = appendByte(frame, (byte) (id & 0xFF));
        frame = appendByte(frame, (byte) FIELD_SEQ);
        frame = appendByte(frame, (byte) FIELD_ID);
        frame = appendByte(frame, (byte) ((seq >> 8) & 0xFF));
        frame = appendByte(frame, (byte) (seq & 0xFF));

        if (key != null) {
            frame = appendByte(frame, (byte) FIELD_TYPE);
            // The length byte is the constant SUB_KEY, not key.length, while the whole key array
            // is copied.
            frame = appendByte(frame, (byte) SUB_KEY);
            frame = concat(frame, key);
        }

        if (payload != null) {
            frame = appendByte(frame, (byte) FIELD_EXTRA);
            // The cast keeps only the low 8 bits: a length of 300 is written as 44, and 200 is
            // written as the signed byte -56 (0xC8).
            frame = appendByte(frame, (byte) payload.length);
            frame = concat(frame, payload);
        }

        frame = appendByte(frame, (byte) FIELD_FLAGS);
        frame = appendByte(frame, (byte) LEN_KEY);
        // The seed section is always written, so a null seed throws NullPointerException inside
        // concat.
        frame = concat(frame, seed);

        if (ext != null) {
            frame = appendByte(frame, (byte) FIELD_SIGNATURE);
            frame = appendByte(frame, (byte) SUB_PAYLOAD);
            frame = concat(frame, ext);
        }

        if (sn != null) {
            frame = appendByte(frame, (byte) FIELD_TRAILER);
            frame = appendByte(frame, (byte) LEN_BLOCK);
            frame = concat(frame, sn);
        }
        return frame;
    }

    private byte[] hexToBytes(String hexString) {
        return HexUtil.HexString2Bytes(hexString);
    }

    /**
     * Append a byte to a byte array
     */
    public static byte[] appendByte(@NonNull byte[] originalArray, byte byteToAppend) {
        int originalLength = originalArray.length;
        // The copy is one longer than the original and ends in a zero byte, which the next line
        // overwrites.
        byte[] newArray = Arrays.copyOf(originalArray, originalLength + 1);
        newArray[originalLength] = byteToAppend; // Append the byte
        return newArray;
    }

    /**
     * Concatenate two byte arrays
     */
    public static byte[] concat(byte[] a, byte[] b) {
        // Both arrays must be non-null; the result holds a's bytes followed by b's.
        byte[] result = new byte[a.length + b.length];
        System.arraycopy(a, 0, result, 0, a.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }
}
