/*
 * Tests the presenter that waits for the cloud to report a device activated with a pairing token.
 * Each run starts a presenter with a 10 s limit, advances the main looper by 11 s and joins
 * whatever the listener heard into one string. Cases covered are success, a timeout, a device
 * query failing once or twice, and a cloud error for a device whose product is unknown.
 */
package com.calverex.sdk.matterlib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calverex.smart.sdk.api.IThingDevActivatorListener;
import com.calverex.smart.sdk.bean.DeviceBean;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.MatterCloud;
import standin.MatterFabric;

@RunWith(RobolectricTestRunner.class)
public class DevActiveStatusPresenterTest {
    private final List<String> got = new CopyOnWriteArrayList<>();
    /**
     * Errors are recorded as "CODE MESSAGE" and success as "active DEVID PRODUCTID", so both the
     * order and the count of callbacks show in the joined result.
     */
    private final IThingDevActivatorListener listener = new IThingDevActivatorListener() {
        @Override
        public void onError(String code, String msg) {
            got.add(code + " " + msg);
        }

        @Override
        public void onActiveSuccess(DeviceBean b) {
            got.add("active " + b.getDevId() + " " + b.getProductId());
        }
    };

    @Before
    public void setUp() {
        MatterFabric.reset();
    }

    /** Waits 10 s for a device activated with the token and returns all the listener heard until 11 s. */
    private String waitForActivation(String token) {
        got.clear();
        DevActiveStatusPresenter presenter = new DevActiveStatusPresenter(token, 10000, listener);
        presenter.start();
        // Eleven seconds of looper time passes the 10 s limit, so a run with no device ends in the
        // timeout; onDestroy afterwards stops any remaining work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        presenter.onDestroy();
        return String.join(", ", got);
    }

    private static String activatedDevice() {
        // Issues a token for space 100, then adds a cloud device in that space that carries it.
        String token = MatterCloud.issueToken(100);
        MatterCloud.addDevice(100, "Plug", "pid_plug").token = token;
        return token;
    }

    @Test
    public void reportsTheDeviceActivatedWithTheToken() {
        assertEquals("active mtr1 pid_plug", waitForActivation(activatedDevice()));
    }

    @Test
    public void timesOutRetriesTheDeviceQueryOnceAndPassesCloudErrors() {
        assertEquals("3006 time out", waitForActivation(MatterCloud.issueToken(100)));
        String token = activatedDevice();
        // One failed device query is retried and still succeeds; with two failures, the cloud's
        // error is passed on.
        MatterCloud.queryDevFailures = 1;
        assertEquals("active mtr1 pid_plug", waitForActivation(token));
        MatterCloud.queryDevFailures = 2;
        assertEquals("NETWORK_ERROR Query failed", waitForActivation(activatedDevice()));
        // a device presents the token, but the cloud does not know its product
        String unknown = MatterCloud.issueToken(100);
        MatterFabric.SimDevice sim = new MatterFabric.SimDevice(1, 1, 1, 1).thing("uuid-x", "pid_x");
        // The device's token attribute is a JSON object holding the token under "t". Registering
        // the device makes the cloud report an error for its unknown product, which the presenter
        // passes on before it still times out.
        sim.thingAttrs.put(MatterFabric.ATTR_TOKEN, "{\"t\":\"" + unknown + "\"}");
        MatterCloud.deviceRegister(sim);
        assertEquals("3006 [{\"errorCode\":\"PRODUCT_NOT_EXIST\",\"errorMsg\":\"Unknown product\",\"uuid\":\"uuid-x\"}], 3006 time out",
                waitForActivation(unknown));
    }
}
