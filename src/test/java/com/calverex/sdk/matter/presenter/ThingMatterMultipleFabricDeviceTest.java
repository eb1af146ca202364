/*
 * Tests the per-device multi-admin API on one device that setUp commissions onto FABRIC, connects
 * and wraps. Windows are opened either with a caller's passcode or through the pipeline that takes
 * the passcode from the cloud. The returned QR and manual codes are checked by parsing them back
 * with SetupPayloadParser. The QR optional data is checked by a local base-38 and TLV decoder.
 * shareTo pairs a second controller with a window's passcode, so fabric reads and removals have
 * two fabrics to work on; await reduces every callback to a value or "error CODE".
 */
package com.calverex.sdk.matter.presenter;

import static com.calverex.sdk.matter.presenter.ThingMatterDeviceConnectManagerTest.FABRIC;
import static com.calverex.sdk.matter.presenter.ThingMatterDeviceConnectManagerTest.added;
import static com.calverex.sdk.matter.presenter.ThingMatterDeviceConnectManagerTest.commissioned;
import static com.calverex.sdk.matter.presenter.ThingMatterDeviceConnectManagerTest.freshWorld;
import static com.zalrerix.tyw2concept.LoopbackStandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import chip.devicecontroller.ChipDeviceController;

import com.alibaba.fastjson.JSONObject;
import com.calverex.sdk.matter.activator.SetupPayload;
import com.calverex.sdk.matterlib.SetupPayloadParser;
import com.calverex.smart.sdk.api.IThingDataCallback;
import com.calverex.smart.sdk.api.IThingMatterMultipleFabricDevice.MultipleFabricPasscode;
import com.calverex.smart.sdk.api.IThingMatterMultipleFabricDevice.SetupCodePayload;
import com.calverex.smart.sdk.api.IThingMultipleFabricCallback;
import com.calverex.smart.sdk.bean.OperationalFabricInfo;
import com.calverex.smart.sdk.bean.ThingMatterAttributeBasicInfo;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.MatterCloud;
import standin.MatterFabric.SimDevice;

@RunWith(RobolectricTestRunner.class)
public class ThingMatterMultipleFabricDeviceTest {
    /**
     * Base-38 alphabet of Matter setup codes; a character's value is its index in this string.
     */
    private static final String BASE38 = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-.";
    private SimDevice d;
    private ThingMatterMultipleFabricDevice device;

    /** Answer of one callback: the value, or "error CODE". */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static Object await(Consumer<IThingDataCallback> call) throws Exception {
        // The raw callback type lets one helper serve calls whose callbacks carry different value
        // types; callers cast the result.
        Object[] got = new Object[1];
        call.accept(new IThingDataCallback<Object>() {
            @Override
            public void onSuccess(Object value) {
                // A null success is stored as "ok" so the wait below still ends; failures keep
                // only the code and drop the message.
                got[0] = value == null ? "ok" : value;
            }

            @Override
            public void onError(String code, String msg) {
                got[0] = "error " + code;
            }
        });
        waitFor(() -> got[0] != null);
        return got[0];
    }

    private static MultipleFabricPasscode passcode(long pin, int discriminator) {
        MultipleFabricPasscode p = new MultipleFabricPasscode();
        p.passcode = pin;
        p.discriminator = discriminator;
        // Iteration count and a 180 s duration;
        // openedWindowGivesCodesThatParseBackAndLetAnotherFabricJoin checks that the duration
        // comes back in the payload.
        p.iteration = 1000;
        p.duration = 180;
        return p;
    }

    private SetupCodePayload openWindow(MultipleFabricPasscode p) throws Exception {
        return (SetupCodePayload) await(cb -> device.sendEnhancedCommissioningCommand(p, cb));
    }

    /** Another admin joins the device's fabrics with the window's passcode and discriminator. */
    private void shareTo(long fabricId, long pin, int discriminator) throws Exception {
        // Node id 0x900 plus the fabric id, so fabric 2 pairs the device as node 0x902; waits
        // until the device lists that fabric and the window it used has closed.
        new ChipDeviceController(fabricId).pairDeviceWithAddress(0x900 + fabricId, d.ip, d.port, discriminator, pin, null);
        waitFor(() -> d.fabric(fabricId) != null && d.windowStatus == 0);
    }

    private List<String> pipelineWindow() throws Exception {
        List<String> got = new CopyOnWriteArrayList<>();
        // Results are collected in arrival order, because the callback reports the device's
        // network before the codes.
        device.sendEnhancedCommissioningCommand(false, new IThingMultipleFabricCallback() {
            @Override
            public void onError(String code, String msg) {
                got.add("error " + code);
            }

            @Override
            public void onNetworkInfo(String ssid) {
                got.add("network " + ssid);
            }

            @Override
            public void onSuccess(SetupCodePayload payload) {
                got.add(payload.qrCode);
                got.add(payload.manualPairingCode);
                got.add(String.valueOf(payload.duration));
            }
        });
        // Done once three entries are in (network, QR code, manual code) or any error has arrived.
        waitFor(() -> got.size() > 2 || got.stream().anyMatch(s -> s.startsWith("error")));
        return got;
    }

    /** Tag -> string of the optional TLV structure that follows the 11 payload bytes of an "MT:" code. */
    private static Map<Integer, String> optionalData(String qr) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Drops the "MT:" prefix and decodes the rest in chunks of five characters, each read with
        // its last character most significant. A full chunk yields 3 bytes, a 4-character tail 2,
        // and any shorter tail 1.
        String s = qr.substring(3);
        for (int i = 0; i < s.length(); i += 5) {
            int n = Math.min(5, s.length() - i);
            long v = 0;
            for (int j = n - 1; j >= 0; j--) {
                v = v * 38 + BASE38.indexOf(s.charAt(i + j));
            }
            for (int j = 0; j < (n == 5 ? 3 : n == 4 ? 2 : 1); j++) {
                // Writes the chunk's value low byte first, keeping only as many bytes as the chunk
                // length allows.
                out.write((int) (v >> (8 * j)));
            }
        }
        byte[] b = out.toByteArray();
        Map<Integer, String> tags = new HashMap<>();
        // Bytes 0 to 10 are the fixed payload; byte 11 must open an anonymous TLV structure
        // (0x15).
        assertEquals(0x15, b[11]);
        int i = 12;
        // Each member is control byte 0x2C (context tag, UTF-8 string with a one-byte length),
        // then the tag, the length and that many bytes. A 3-byte header with a 5-byte value moves
        // i on by 8.
        for (; b[i] == 0x2C; i += 3 + (b[i + 2] & 0xFF)) {
            tags.put(b[i + 1] & 0xFF, new String(b, i + 3, b[i + 2] & 0xFF, StandardCharsets.UTF_8));
        }
        // The first byte that does not start a string member must close the structure (0x18).
        assertEquals(0x18, b[i]);
        return tags;
    }

    private static String parsed(String code) {
        SetupPayload p = SetupPayloadParser.parse(code);
        // Null when the parser rejects the code; otherwise vendor, product, pin and discriminator
        // joined by spaces.
        return p == null ? null : p.vendorId + " " + p.productId + " " + p.setupPinCode + " " + p.discriminator.value;
    }

    @Before
    public void setUp() throws Exception {
        freshWorld();
        d = commissioned(2001);
        // The BLE address and the joined network "home" are what the pipeline and
        // getWifiDeviceSsid report back.
        d.bleAddress = "AA:BB:CC:00:20:01";
        d.joinedNetwork = "home";
        added(d);
        device = new ThingMatterMultipleFabricDevice(d.devId);
    }

    /**
     * The QR code carries the vendor, the product and the full discriminator. The manual code
     * carries no vendor or product and only the upper bits of the discriminator, so 2748 >> 8
     * gives 10.
     */
    @Test
    public void openedWindowGivesCodesThatParseBackAndLetAnotherFabricJoin() throws Exception {
        SetupCodePayload p = openWindow(passcode(34567890L, 2748));

        assertEquals((0xFFF1) + " " + 0x8001 + " 34567890 2748", parsed(p.qrCode));
        assertEquals("0 0 34567890 " + (2748 >> 8), parsed(p.manualPairingCode));
        assertEquals(180, p.duration);
        shareTo(2L, 34567890L, 2748);
        assertEquals(2, d.fabrics.size());
    }

    /**
     * The pipeline reports the network first, then opens a 300 s window with the passcode and
     * discriminator the cloud holds for the device. With supported fabrics cut to 1 while one is
     * in use, it reports the network and then error 3059 instead of codes.
     */
    @Test
    public void pipelineChecksForAFreeSlotAndOpensTheWindowWithTheCloudPasscode() throws Exception {
        List<String> got = pipelineWindow();

        Map<String, Object> q = new HashMap<>();
        q.put("devId", d.devId);
        JSONObject cloud = (JSONObject) MatterCloud.request("matter.passcode", q);
        String expected = 0xFFF1 + " " + 0x8001 + " " + cloud.getLongValue("passcode") + " " + cloud.getIntValue("discriminator");
        assertEquals("network home", got.get(0));
        assertEquals(expected, parsed(got.get(1)));
        assertEquals(cloud.getLongValue("passcode"), SetupPayloadParser.parse(got.get(2)).setupPinCode);
        assertEquals("300", got.get(3));
        assertEquals(1, d.windowStatus);

        d.supportedFabrics = 1;
        assertEquals(Arrays.asList("network home", "error 3059"), pipelineWindow());
    }

    /**
     * A passcode the device rejects and a discriminator of 4096, beyond the 12-bit range, both
     * give 3999 and leave the window closed. For an id with no connected device, each call answers
     * with its own code.
     */
    @Test
    public void badPasscodeOrUnconnectedDeviceGiveTheirCodes() throws Exception {
        assertEquals("error 3999", await(cb -> device.sendEnhancedCommissioningCommand(passcode(11111111L, 2748), cb)));
        assertEquals("error 3999", await(cb -> device.sendEnhancedCommissioningCommand(passcode(34567890L, 4096), cb)));
        assertEquals(0, d.windowStatus);

        ThingMatterMultipleFabricDevice unknown = new ThingMatterMultipleFabricDevice("mtr404");
        assertEquals("error 3027", await(cb -> unknown.sendEnhancedCommissioningCommand(passcode(34567890L, 2748), cb)));
        assertEquals("error DEVICE_NOT_EXISTS", await(unknown::getMultipleFabricPasscode));
        assertEquals("error 3027", await(unknown::readCommissionedFabrics));
        assertEquals("error 3037", await(unknown::readFabrics));
    }

    /**
     * The QR string built from the cloud passcode parses back to the device's vendor, product, pin
     * and discriminator. Its optional data holds only tag 233 with the device id. An out-of-range
     * discriminator yields an empty string.
     */
    @Test
    public void qrStringFromTheCloudPasscodeParsesBackWithTheDeviceIdInTheVendorTlv() throws Exception {
        MultipleFabricPasscode p = (MultipleFabricPasscode) await(device::getMultipleFabricPasscode);

        String qr = device.generateQrCodeStr(p);

        assertTrue(qr.startsWith("MT:"));
        assertEquals(0xFFF1 + " " + 0x8001 + " " + p.passcode + " " + p.discriminator, parsed(qr));
        assertEquals(Collections.singletonMap(233, d.devId), optionalData(qr));
        p.discriminator = 4096;
        assertEquals("", device.generateQrCodeStr(p));
    }

    /**
     * After a second fabric joins, each read answers from the device: the Wi-Fi network and the
     * ACL subjects, then two commissioned fabrics out of five supported, with the joined fabric
     * second in the list, and finally the basic information.
     */
    @Test
    public void fabricAndAttributeReadsAnswerFromTheDevice() throws Exception {
        openWindow(passcode(34567890L, 2748));
        shareTo(2L, 34567890L, 2748);

        assertEquals("home", await(device::getWifiDeviceSsid));
        assertEquals(Collections.singletonList(ChipDeviceController.CONTROLLER_NODE_ID), await(device::readAccessControlSubjects));
        assertEquals(2, await(device::readCommissionedFabrics));
        assertEquals(5, await(device::readSupportedFabrics));
        List<?> fabrics = (List<?>) await(device::readFabrics);
        assertEquals(2, fabrics.size());
        assertEquals(2L, ((OperationalFabricInfo) fabrics.get(1)).fabricId);
        ThingMatterAttributeBasicInfo info = (ThingMatterAttributeBasicInfo) await(device::queryAttributeBasicInfo);
        assertEquals("Vendor 65521 Product 32769 " + d.serialNumber + " " + d.uniqueId,
                info.vendorName + " " + info.vendorId + " " + info.productName + " " + info.productId + " " + info.serialNumber + " " + info.uniqueId);
    }

    /**
     * Neither the fabric this app uses nor an index the device lacks can be removed (3056), and
     * the fabric count stays the same; removing the other fabric answers 0 and leaves FABRIC in
     * place.
     */
    @Test
    public void removeFabricTakesAnotherFabricButNeverTheCurrentOne() throws Exception {
        openWindow(passcode(34567890L, 2748));
        shareTo(2L, 34567890L, 2748);
        int own = d.fabric(FABRIC).index;
        int other = d.fabric(2L).index;

        assertEquals("error 3056", await(cb -> device.removeFabric(own, cb)));
        assertEquals("error 3056", await(cb -> device.removeFabric(9, cb)));
        assertEquals(2, d.fabrics.size());
        assertEquals(0, await(cb -> device.removeFabric(other, cb)));
        assertNull(d.fabric(2L));
        assertNotNull(d.fabric(FABRIC));
    }

    /**
     * Revoking closes the window, and revoking again with no window open still succeeds.
     */
    @Test
    public void revokeClosesAnOpenWindow() throws Exception {
        openWindow(passcode(34567890L, 2748));
        assertEquals(1, d.windowStatus);

        assertEquals("ok", await(device::revokeCommissioningCommand));
        assertEquals(0, d.windowStatus);
        assertEquals("ok", await(device::revokeCommissioningCommand));
    }
}
