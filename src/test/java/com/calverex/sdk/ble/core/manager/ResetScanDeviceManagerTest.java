/*
 * Drives ResetScanDeviceManager's two steps for a BLE Wi-Fi device against devices registered with
 * MatterFabric and reset keys added to MatterCloud. checkBleWifiDeviceReset asks for a business
 * code, encrypted key and random. startResetBleWifiDevice then uses the key on the device's BLE
 * address. Callbacks run when the main looper is idled, and setUp resets MatterFabric so devices
 * from one test do not reach the next.
 */
package com.calverex.sdk.ble.core.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calverex.smart.android.ble.api.CheckResultBean;
import com.calverex.smart.android.ble.bean.CheckDeviceSetting;
import com.calverex.smart.android.ble.bean.ResetBleSetting;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.sdk.api.IResultCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.MatterCloud;
import standin.MatterFabric;

@RunWith(RobolectricTestRunner.class)
public class ResetScanDeviceManagerTest {
    @Before
    public void setUp() {
        MatterFabric.reset();
    }

    /** The check's answer as "businessCode key random", or "error code msg". */
    private String check(String shortChain, byte[] pid) {
        // A one-element array lets the anonymous callback write the answer; "no answer" is
        // returned only if neither callback ran.
        final String[] out = {"no answer"};
        ResetScanDeviceManager.INSTANCE.checkBleWifiDeviceReset(new CheckDeviceSetting(shortChain, pid), new IThingResultCallback<CheckResultBean>() {
            @Override
            public void onSuccess(CheckResultBean r) {
                out[0] = r.getBusinessCode() + " " + r.getEncryptedKey() + " " + r.getRandom();
            }

            @Override
            public void onError(String code, String msg) {
                out[0] = "error " + code + " " + msg;
            }
        });
        // Answers are delivered through the main looper, so it is idled before the result is read.
        shadowOf(Looper.getMainLooper()).idle();
        return out[0];
    }

    @Test
    public void checksThenResetsBleWifiDevice() {
        MatterFabric.SimDevice d = new MatterFabric.SimDevice(20202021L, 3840, 0xFFF1, 0x8001);
        d.bleAddress = "AA:BB:CC:DD:EE:01";
        d.fabrics.add(new MatterFabric.Fabric());
        d.windowStatus = 0;
        MatterFabric.register(d);
        // The pid text 0AFF10 matches the bytes passed to check below. With no refusal code and
        // the flag false, the check yields business code 207230 with this key and random.
        MatterCloud.addResetKey("sc01", "0AFF10", null, false, "k3y", "r4nd");

        String answer = check("sc01", new byte[]{0x0A, (byte) 0xFF, 0x10});
        assertEquals("207230 k3y r4nd", answer);

        final String[] reset = {"no answer"};
        ResetScanDeviceManager.INSTANCE.startResetBleWifiDevice(new ResetBleSetting(d.bleAddress, "k3y"), new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                reset[0] = code;
            }

            @Override
            public void onSuccess() {
                reset[0] = "ok";
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ok", reset[0]);
        // A successful reset removes the device's fabric and moves windowStatus from 0 to 2.
        assertTrue(d.fabrics.isEmpty());
        assertEquals(2, d.windowStatus);
    }

    @Test
    public void businessCodeFollowsBindStateAndRefusals() {
        MatterCloud.addResetKey("bound", "01", null, true, "kb", "rb");
        MatterCloud.addResetKey("taken", "01", "DEVICE_ALREADY_BIND", true, "kt", "rt");
        MatterCloud.addResetKey("guest", "01", "GUEST_NOT_SUPPORT_STRONG_BIND", false, "kg", "rg");
        MatterCloud.addResetKey("nopid", "", null, false, "kn", "rn");
        // Setting the flag true, with no refusal code, changes the business code to 207229 while
        // still returning key and random.
        assertEquals("207229 kb rb", check("bound", new byte[]{1}));
        // Whenever a refusal code is set, the answer is 207228 with null key and random, whatever
        // the flag.
        assertEquals("207228 null null", check("taken", new byte[]{1}));
        assertEquals("207228 null null", check("guest", new byte[]{1}));
        // An empty pid text together with null pid bytes still passes the check with 207230.
        assertEquals("207230 kn rn", check("nopid", null));
    }

    @Test
    public void cloudFailureGives207231WithServerCode() {
        MatterCloud.addResetKey("sc01", "0AFF", null, false, "k", "r");
        // The pid bytes 0A FE do not match 0AFF, so the check fails. onError gets 207231 with the
        // server code DEVICE_NOT_EXISTS as its message.
        assertEquals("error 207231 DEVICE_NOT_EXISTS", check("sc01", new byte[]{0x0A, (byte) 0xFE}));
        // a null callback only logs
        ResetScanDeviceManager.INSTANCE.checkBleWifiDeviceReset(new CheckDeviceSetting("x", null), null);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
