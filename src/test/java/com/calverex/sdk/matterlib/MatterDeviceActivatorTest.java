/*
 * Checks that MatterDeviceActivator.parseSetupCode reads a base38 QR code with the "MT:" prefix,
 * and both lengths of numeric manual code, into a SetupPayload, and returns null for any malformed
 * input. The parse helper flattens each payload into one string, so a single assertEquals compares
 * discriminator, short flag, passcode, vendor id and product id at once.
 * RecordPairLog.INSTANCE.payloadString is checked to hold the last input given, whether or not it
 * parsed.
 */
package com.calverex.sdk.matterlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.calverex.sdk.matter.activator.SetupPayload;
import com.calverex.sdk.matter.util.RecordPairLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MatterDeviceActivatorTest {
    private final MatterDeviceActivator activator = new MatterDeviceActivator();

    /**
     * A null payload maps to null so assertNull works on it; " short" is added only for a short
     * discriminator, which the 11- and 21-digit codes give here and the QR code does not.
     */
    private String parse(String code) {
        SetupPayload p = activator.parseSetupCode(code);
        return p == null ? null : p.discriminator.value + (p.discriminator.isShort ? " short" : "") + " pin "
                + p.setupPinCode + " vid " + p.vendorId + " pid " + p.productId;
    }

    /** The Matter specification's sample codes of one device: passcode 20202021, discriminator 3840, 0xFFF1/0x8001. */
    @Test
    public void parsesQrAndManualCodes() {
        assertEquals("3840 pin 20202021 vid 65521 pid 32769", parse("MT:-24J042C00KA0648G00"));
        assertEquals("MT:-24J042C00KA0648G00", RecordPairLog.INSTANCE.payloadString);
        // The 11-digit code carries no vendor or product id, so both read 0; the 21-digit form
        // adds them as 65521 and 32769, the decimal values of 0xFFF1 and 0x8001.
        assertEquals("15 short pin 20202021 vid 0 pid 0", parse("3497-011-2332"));
        assertEquals("15 short pin 20202021 vid 65521 pid 32769", parse("749701123365521327694"));
    }

    @Test
    public void malformedCodesGiveNull() {
        assertNull(parse("34970112333"));              // check digit
        // The raw string is recorded even though parsing fails.
        assertEquals("34970112333", RecordPairLog.INSTANCE.payloadString);
        assertNull(parse("3497011233"));               // length
        assertNull(parse("049701123365521327690"));    // 21 digits without the vendor/product flag
        assertNull(parse("00000000005"));              // passcode 0
        assertNull(parse("MT:-24J042C00KA0648G0"));    // too short for the 88 bits
        assertNull(parse("MT:-24J042C00KA0648G0!"));   // not base38
        assertNull(parse("MT:.24J042C00KA0648G00"));   // version 1
        assertNull(parse("MT:-24J042C00KMSP0Z800"));   // forbidden passcode 11111111
        // A null input gives a null payload rather than an exception.
        assertNull(parse(null));
    }
}
