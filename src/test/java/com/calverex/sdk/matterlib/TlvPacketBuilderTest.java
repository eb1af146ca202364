/*
 * Checks the byte layout TlvPacketBuilder.buildFrame writes, compared as uppercase hex. Each field
 * is a tag byte, a length byte and then the value. Tags come out as 00, 01, 02, 03, 05, 07, 04,
 * which is not the argument order: the 16-byte fourth argument lands after the 3-byte fifth one.
 * The id field is three bytes, a zero byte and then 16 bits, so 0x1234 gives 001234, while seq 300
 * gives 012C.
 */
package com.calverex.sdk.matterlib;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TlvPacketBuilderTest {
    private static byte[] fill(int n, int b) {
        byte[] a = new byte[n];
        Arrays.fill(a, (byte) b);
        return a;
    }

    /**
     * Writes two uppercase hex digits per byte, so a whole frame compares as one plain string.
     */
    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    /**
     * Repeats s n times to spell out the filled values.
     */
    private static String rep(String s, int n) {
        return String.join("", java.util.Collections.nCopies(n, s));
    }

    @Test
    public void buildsFrameInLayoutOrder() {
        byte[] frame = TlvPacketBuilder.buildFrame(0x1234, 300, fill(8, 0x11), fill(16, 0x22), new byte[]{(byte) 0xAA, (byte) 0xBB, (byte) 0xCC},
                fill(8, 0x33), fill(16, 0x44));
        assertEquals("0003001234" + "0102012C" + "0208" + rep("11", 8) + "0303AABBCC" + "0510" + rep("22", 16)
                + "0708" + rep("33", 8) + "0410" + rep("44", 16), hex(frame));
    }

    /** Absent optional fields are left out; id and seq keep their low 16 bits, high byte first; the payload length is its own. */
    @Test
    public void leavesOutAbsentFieldsAndCutsIdAndSeq() {
        // A null optional argument drops its tag and length as well as its value; 0x1ABCD keeps
        // ABCD and 0x2FFFF keeps FFFF.
        assertEquals("000300ABCD" + "0102FFFF" + "0510" + rep("22", 16),
                hex(TlvPacketBuilder.buildFrame(0x1ABCD, 0x2FFFF, null, fill(16, 0x22), null, null, null)));
        // An empty array, unlike null, still writes tag 03 with length 00, and seq 0 gives 0000.
        assertEquals("0003000001" + "01020000" + "0300" + "0510" + rep("22", 16) + "0410" + rep("44", 16),
                hex(TlvPacketBuilder.buildFrame(1, 0, null, fill(16, 0x22), new byte[0], null, fill(16, 0x44))));
        // appendByte puts 0xAA after [1], and concat puts [3] in front, giving 03 01 AA.
        assertEquals("0301AA", hex(TlvPacketBuilder.concat(new byte[]{3}, TlvPacketBuilder.appendByte(new byte[]{1}, (byte) 0xAA))));
    }
}
