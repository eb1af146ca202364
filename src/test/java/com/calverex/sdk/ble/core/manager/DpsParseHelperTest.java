/*
 * Packs dp rules into byte payloads with DpsParseHelper.parse and checks the result as one
 * "id:type:hex" string per packed dp, joined by spaces. The three parallel lists of DpsCombine
 * must keep the same length, which packed asserts on every call. Rules the parser cannot pack are
 * expected to vanish from all three lists rather than leave gaps.
 */
package com.calverex.sdk.ble.core.manager;

import static org.junit.Assert.assertEquals;

import com.calverex.sdk.ble.core.bean.DpRule;
import com.calverex.sdk.ble.core.bean.DpsCombine;
import com.calverex.sdk.ble.core.bean.RequestPackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DpsParseHelperTest {
    static DpRule rule(int id, String type, String schema, Object value, String... range) {
        DpRule r = new DpRule();
        r.dpId = id;
        r.type = type;
        r.schemaType = schema;
        r.dpValue = value;
        // Passing no range arguments leaves enumRange null, so such an enum rule has nothing to
        // look its value up in.
        r.enumRange = range.length == 0 ? null : Arrays.asList(range);
        return r;
    }

    /** "id:type:hex" per packed dp, in order. */
    static String packed(DpRule... rules) {
        DpsCombine c = DpsParseHelper.parse(Arrays.asList(rules));
        List<String> out = new ArrayList<>();
        for (int i = 0; i < c.dpIdList.size(); i++) {
            StringBuilder hex = new StringBuilder();
            RequestPackage p = c.valueList.get(i);
            for (byte b : p.getData()) {
                hex.append(String.format("%02X", b));
            }
            out.add(c.dpIdList.get(i) + ":" + c.dpTypeList.get(i) + ":" + hex);
        }
        assertEquals(out.size(), c.dpTypeList.size());
        assertEquals(out.size(), c.valueList.size());
        return String.join(" ", out);
    }

    @Test
    public void packsEachDpTypeToItsBytes() {
        // Type codes are raw 0, bool 1, value 2, string 3 and enum 4. The value 300 becomes the
        // four big-endian bytes 0000012C, the string auto its UTF-8 bytes 6175746F, the enum value
        // high its index 2 in [low, mid, high], and the raw hex text 0a0bff the bytes 0A0BFF.
        assertEquals("1:1:01 2:2:0000012C 3:3:6175746F 4:4:02 5:0:0A0BFF",
                packed(rule(1, "obj", "bool", true), rule(2, "obj", "value", 300), rule(3, "obj", "string", "auto"),
                        rule(4, "obj", "enum", "high", "low", "mid", "high"), rule(5, "raw", null, "0a0bff")));
    }

    @Test
    public void encodesEdgeValues() {
        // -1 is packed as two's complement FFFFFFFF and Integer.MAX_VALUE as 7FFFFFFF. é温 takes
        // five UTF-8 bytes, low is index 0 in [low, high], and the empty string gives zero bytes
        // while still being listed.
        assertEquals("1:1:00 2:2:FFFFFFFF 3:2:7FFFFFFF 4:3:C3A9E6B8A9 5:4:00 6:3:",
                packed(rule(1, "obj", "bool", false), rule(2, "obj", "value", -1), rule(3, "obj", "value", Integer.MAX_VALUE),
                        rule(4, "obj", "string", "é温"), rule(5, "obj", "enum", "low", "low", "high"), rule(6, "obj", "string", "")));
    }

    /** Wrong value types, values outside the enum range, null values and unknown types add nothing to any list. */
    @Test
    public void skipsDpsItCannotPack() {
        // Each skipped rule fails on one point: a String for bool, a Long for value, turbo outside
        // the range, no range at all, a null string and the unknown schema bitmap. Only rule 7 is
        // packed.
        assertEquals("7:1:01", packed(rule(1, "obj", "bool", "true"), rule(2, "obj", "value", 3L), rule(3, "obj", "enum", "turbo", "low", "high"),
                rule(4, "obj", "enum", "low"), rule(5, "obj", "string", null), rule(6, "obj", "bitmap", 1), rule(7, "obj", "bool", true)));
        assertEquals("", packed());
        // A null list gives an empty DpsCombine rather than an exception.
        assertEquals(0, DpsParseHelper.parse(null).dpIdList.size());
    }
}
