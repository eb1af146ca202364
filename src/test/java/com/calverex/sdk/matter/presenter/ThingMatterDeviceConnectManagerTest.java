package com.calverex.sdk.matter.presenter;

import static com.zalrerix.tyw2concept.LoopbackStandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import chip.devicecontroller.ChipDeviceController;

import com.calverex.sdk.matter.api.ConnectedDeviceCallback;
import com.calverex.sdk.matterlib.MatterDeviceCache;
import com.calverex.sdk.matterlib.MatterDeviceChecker;
import com.calverex.smart.android.base.event.NetWorkStatusEventModel;
import com.calverex.smart.interior.event.DeviceUpdateEventModel;
import com.calverex.smart.sdk.ThingBaseSdk;
import com.calverex.smart.sdk.api.IMatterConnectedCallback;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.MatterCloud;
import standin.MatterFabric;
import standin.MatterFabric.SimDevice;

@RunWith(RobolectricTestRunner.class)
public class ThingMatterDeviceConnectManagerTest {
    static final long FABRIC = 1L;
    /**
     * Space created in the cloud by freshWorld and written into each device's cloud registration.
     */
    static final long SPACE = 1099001L;
    /**
     * The manager is one shared instance, so what an earlier test connected stays until onDestroy
     * in freshWorld clears it.
     */
    static final ThingMatterDeviceConnectManager MANAGER = ThingMatterDeviceConnectManager.INSTANCE;
    /**
     * Static and never reset, so each device commissioned in the JVM gets a new node id: the first
     * is 0x501, the next 0x502, and so on, across every test that calls commissioned.
     */
    private static long nextNode = 0x501;
    /**
     * Listener callbacks append here while waitFor reads from the test thread; a copy-on-write
     * list lets both happen without a ConcurrentModificationException.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    /** Empty Matter world and cloud; the manager forgets what earlier tests connected. */
    static void freshWorld() {
        MatterFabric.reset();
        MANAGER.onDestroy();
        MatterCloud.addSpace(SPACE);
        // Clearing the location gives onlineStoresTheLocationOfAMovedDeviceOnly a known start; the
        // other tests run with no location set.
        ThingBaseSdk.setLocation("", "");
    }

    /** A vendor device on 127.0.0.1 that a commissioner put on this app's fabric and the cloud registered. */
    static SimDevice commissioned(int discriminator) throws Exception {
        // The device answers passcode 20202021 with vendor 0xFFF1 and product 0x8001; its uuid and
        // product id come from the discriminator, so 1001 gives "uuid1001" and "pid1001".
        SimDevice d = new SimDevice(20202021L, discriminator, 0xFFF1, 0x8001).thing("uuid" + discriminator, "pid" + discriminator);
        d.ip = "127.0.0.1";
        // One port per device, 5540 plus the discriminator (1001 listens on 6541), so devices from
        // several tests do not collide on the loopback address.
        d.port = 5540 + discriminator;
        MatterFabric.register(d);
        long nodeId = nextNode++;
        // The wait below ends only once the device holds an entry for FABRIC and its commissioning
        // window has closed again (windowStatus 0).
        new ChipDeviceController(FABRIC).pairDeviceWithAddress(nodeId, d.ip, d.port, discriminator, d.passcode, null);
        waitFor(() -> d.fabric(FABRIC) != null && d.windowStatus == 0);
        // The cloud record ties the device's uuid to this node id and fabric in SPACE, which the
        // manager needs to find the node once the device is added.
        Map<String, Object> p = new HashMap<>();
        p.put("spaceId", SPACE);
        p.put("nodeId", nodeId);
        p.put("fabricId", FABRIC);
        p.put("uuid", "uuid" + discriminator);
        p.put("name", "Lamp " + discriminator);
        MatterCloud.request("matter.device.register", p);
        MatterDeviceCache.getInstance().remove(d.devId);   // a bean an earlier test left under the same id
        return d;
    }

    /** The device list reports the device added; the manager fetches its node and connects. */
    static void added(SimDevice d) throws Exception {
        // Status 0 reports the device as added; status 1 removes it in
        // disconnectOfflineNetworkLossAndRemovalMakeItOffline.
        ThingBaseSdk.getEventBus().post(new DeviceUpdateEventModel(d.devId, 0));
        waitFor(() -> MANAGER.isOnline(d.devId));
    }

    /**
     * Key under which the manager lists the device in getOperationalDeviceMap and which offline
     * takes; it is built from 1 and the node id the device holds on FABRIC.
     */
    static String opName(SimDevice d) {
        return MatterDeviceChecker.buildOperationalName(1, d.fabric(FABRIC).nodeId);
    }

    private static String pointer(long fabricId, long nodeId) throws Exception {
        // One-element array, because the anonymous callback may only capture effectively final
        // locals; a pointer is stored as its decimal string, a failure as "error CODE MESSAGE".
        String[] got = new String[1];
        MANAGER.getConnectedDevicePointer(fabricId, nodeId, new ConnectedDeviceCallback() {
            @Override
            public void onDeviceConnected(long devicePointer) {
                got[0] = String.valueOf(devicePointer);
            }

            @Override
            public void onConnectionFailure(long code, String error) {
                got[0] = "error " + code + " " + error;
            }
        });
        waitFor(() -> got[0] != null);
        return got[0];
    }

    private static String connect(String devId) throws Exception {
        // Same pattern as pointer: success becomes "connected ID", failure "error MESSAGE" with
        // the id dropped.
        String[] got = new String[1];
        MANAGER.connect(devId, new IMatterConnectedCallback() {
            @Override
            public void onDeviceConnected(String id) {
                got[0] = "connected " + id;
            }

            @Override
            public void onConnectionFailure(String id, String error) {
                got[0] = "error " + error;
            }
        });
        waitFor(() -> got[0] != null);
        return got[0];
    }

    private void listen() {
        // Both listeners write into one list as "online ID STATE" and "discovery ID STATE", so
        // heardBoth can wait for the pair.
        MANAGER.registerMatterOnlineListener((id, online) -> heard.add("online " + id + " " + online));
        MANAGER.addOperationalDeviceDiscoveryListener((id, online) -> heard.add("discovery " + id + " " + online));
    }

    private void heardBoth(String devId, boolean online) throws Exception {
        waitFor(() -> heard.containsAll(Arrays.asList("online " + devId + " " + online, "discovery " + devId + " " + online)));
        // Clearing after each match means the next heardBoth cannot be satisfied by an entry left
        // from an earlier transition.
        heard.clear();
    }

    @Before
    public void setUp() {
        freshWorld();
    }

    /**
     * While the session lives, the same pointer comes back and maps to the device. Once the node
     * is unreachable, the failure carries the node id as its code and the device goes offline.
     * Reaching it again opens a new session with a different pointer.
     */
    @Test
    public void pointerOfCommissionedNodeIsCachedWhileItsSessionLives() throws Exception {
        SimDevice d = commissioned(1001);
        added(d);
        long node = d.fabric(FABRIC).nodeId;

        String first = pointer(FABRIC, node);
        assertEquals(first, pointer(FABRIC, node));
        assertSame(d, MatterFabric.deviceAt(Long.parseLong(first)));

        d.reachable = false;
        assertEquals("error " + node + " Node " + node + " is unreachable", pointer(FABRIC, node));
        assertFalse(MANAGER.isOnline(d.devId));
        d.reachable = true;
        String renewed = pointer(FABRIC, node);
        assertNotEquals(first, renewed);
        assertTrue(MANAGER.isOnline(d.devId));
    }

    /**
     * Each guard has its own answer: fabric 99 has no controller (3028), and node 1911 is not on
     * FABRIC, so its code repeats the node id. An empty id is refused, and a commissioned device
     * is refused until the added event has initialised it.
     */
    @Test
    public void missingControllerUnknownNodeOrUnboundDeviceGiveTheirCodes() throws Exception {
        SimDevice d = commissioned(1002);
        long node = d.fabric(FABRIC).nodeId;
        assertEquals("error 3028 DeviceController not initialized.", pointer(99L, node));
        assertEquals("error 1911 Node 1911 is not on this fabric", pointer(FABRIC, 1911));
        assertEquals("error connect device id is empty.", connect(""));
        assertEquals("error Matter device is not initialized.", connect(d.devId));
        added(d);
        assertEquals("connected " + d.devId, connect(d.devId));
    }

    @Test
    public void addedDeviceComesOnlineAndListenersHearIt() throws Exception {
        SimDevice d = commissioned(1003);
        // Marked offline in the cloud first, so the last assertion shows the manager itself
        // reported the device online.
        MatterCloud.device(d.devId).online = false;
        listen();

        added(d);

        heardBoth(d.devId, true);
        // Exactly one entry, from the operational name to the device id.
        assertEquals(Collections.singletonMap(opName(d), d.devId), MANAGER.getOperationalDeviceMap());
        assertTrue(MANAGER.isDiscovered(d.devId));
        assertTrue(MatterCloud.device(d.devId).online);
    }

    /**
     * Four routes to offline, in order. Disconnect frees the session, so its pointer no longer
     * resolves. Offline by operational name also marks the cloud record offline. A network-loss
     * event drops the online state. A removal event (status 1) also empties the operational map
     * and undoes the device's initialisation.
     */
    @Test
    public void disconnectOfflineNetworkLossAndRemovalMakeItOffline() throws Exception {
        SimDevice d = commissioned(1004);
        added(d);
        listen();
        String ptr = pointer(FABRIC, d.fabric(FABRIC).nodeId);

        MANAGER.disconnect(d.devId);
        heardBoth(d.devId, false);
        assertFalse(MANAGER.isOnline(d.devId));
        assertNull(MatterFabric.deviceAt(Long.parseLong(ptr)));

        assertEquals("connected " + d.devId, connect(d.devId));
        heardBoth(d.devId, true);
        MANAGER.offline(opName(d));
        heardBoth(d.devId, false);
        waitFor(() -> !MatterCloud.device(d.devId).online);

        // The assertion follows the post with no waitFor, so the test expects the event to take
        // effect before post returns.
        ThingBaseSdk.getEventBus().post(new NetWorkStatusEventModel(false));
        assertFalse(MANAGER.isOnline(d.devId));

        assertEquals("connected " + d.devId, connect(d.devId));
        ThingBaseSdk.getEventBus().post(new DeviceUpdateEventModel(d.devId, 1));
        assertFalse(MANAGER.isOnline(d.devId));
        assertTrue(MANAGER.getOperationalDeviceMap().isEmpty());
        assertEquals("error Matter device is not initialized.", connect(d.devId));
    }

    /**
     * The first connection stores the phone's location in the cloud. A later connection from about
     * 15 m away leaves it unchanged, while one from a distant point replaces it.
     */
    @Test
    public void onlineStoresTheLocationOfAMovedDeviceOnly() throws Exception {
        SimDevice d = commissioned(1005);
        ThingBaseSdk.setLocation("30.2741", "120.1551");
        added(d);
        waitFor(() -> "30.2741".equals(MatterCloud.device(d.devId).lat));
        listen();

        MANAGER.disconnect(d.devId);
        ThingBaseSdk.setLocation("30.2742", "120.1552");   // some 15 m away
        connect(d.devId);
        heardBoth(d.devId, true);
        // Runs everything queued on the main looper, so any pending upload of the nearby location
        // would have reached the cloud before the check.
        ShadowLooper.idleMainLooper();
        assertEquals("120.1551", MatterCloud.device(d.devId).lon);

        MANAGER.disconnect(d.devId);
        ThingBaseSdk.setLocation("31.2304", "121.4737");
        connect(d.devId);
        waitFor(() -> "121.4737".equals(MatterCloud.device(d.devId).lon));
    }
}
