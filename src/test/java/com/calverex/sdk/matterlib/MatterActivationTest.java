/*
 * Exercises MatterDeviceActivator end to end in four jobs: connecting, commissioning, attestation
 * failure and cancelling. Connecting finds a device by a BLE scan or by mDNS. Commissioning puts
 * it onto Wi-Fi, Thread or the existing network and activates it in the cloud. Simulated devices
 * become visible through advertisements fed to Robolectric's shadow BLE scanner and through
 * answers to NSD browse and resolve requests. Every callback appends a line to got, and timeouts
 * are reached by advancing the main looper's clock instead of waiting in real time.
 */
package com.calverex.sdk.matterlib;

import static com.calverex.sdk.matter.discover.MatterDiscoveryTest.keepJmdnsOffNetwork;
import static com.calverex.sdk.matter.discover.nsd.NsdResolverTest.answer;
import static com.calverex.sdk.matter.discover.nsd.NsdResolverTest.freshResolverWithService;
import static com.calverex.sdk.matter.discover.nsd.NsdResolverTest.nsd;
import static com.calverex.sdk.matter.discover.nsd.NsdResolverTest.resolveRequest;
import static com.zalrerix.tyw2concept.LoopbackStandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Looper;

import com.calverex.sdk.matter.activator.SetupPayload;
import com.calverex.sdk.matter.discover.DiscoveryDeviceManager;
import com.calverex.sdk.matter.discover.MatterBleScanner;
import com.calverex.sdk.matter.discover.NsdUDPResolver;
import com.calverex.smart.sdk.api.IThingConnectDeviceCallback;
import com.calverex.smart.sdk.api.MatterActivatorCallback;
import com.calverex.smart.sdk.api.MatterDiscoveryCallback;
import com.calverex.smart.sdk.bean.CommissioningParameters;
import com.calverex.smart.sdk.bean.ConnectDeviceBuilder;
import com.calverex.smart.sdk.bean.ConnectResult;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.DiscoveryResult;
import com.calverex.smart.sdk.enums.MatterDeviceTypeEnum;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.MatterCloud;
import standin.MatterFabric;
import standin.MatterFabric.SimDevice;

@RunWith(RobolectricTestRunner.class)
public class MatterActivationTest {
    private static final long SPACE = 100;
    /** Thread operational dataset (TLVs: active timestamp, extended PAN id DEAD00BEEF00CAFE, mesh-local prefix). */
    private static final String DATASET = "0e080000000000010000" + "0208DEAD00BEEF00CAFE" + "0708fd000db800a00000";
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own activator,
     * callbacks and got list.
     */
    private final MatterDeviceActivator activator = new MatterDeviceActivator();
    private final List<String> got = new CopyOnWriteArrayList<>();
    /**
     * Last results handed to a callback; later steps read them, as connectBle returns connected
     * and the on-network commission uses discovered.
     */
    private ConnectResult connected;
    private DiscoveryResult discovered;

    private final IThingConnectDeviceCallback connectCallback = new IThingConnectDeviceCallback() {
        @Override
        public void onConnected(ConnectResult r) {
            connected = r;
            // Unset address fields print as "null:0", so the string also shows which fields a BLE
            // connection leaves empty.
            got.add("connected " + r.discoveryType + " " + r.typeEnum + " node " + r.nodeId + " " + r.ipAddress + ":" + r.port
                    + " thing " + r.isThingMatter + " " + r.uuid + " " + r.thingProductId);
        }

        @Override
        public void onError(String code, String msg) {
            got.add("error " + code);
        }

        @Override
        public void onFound(boolean thing, MatterDeviceTypeEnum type) {
            got.add("found " + thing + " " + type);
        }
    };

    private final MatterDiscoveryCallback discoveryCallback = new MatterDiscoveryCallback() {
        @Override
        public void onError(String code, String msg) {
            got.add("error " + code);
        }

        @Override
        public void onDiscovered(DiscoveryResult r) {
            discovered = r;
            got.add("discovered " + r.discoveryType + " " + r.mdnsResult.establishResult.typeEnum + " node " + r.nodeId
                    + " " + r.mdnsResult.ipAddress + ":" + r.mdnsResult.port);
        }

        @Override
        public void onFound(boolean thing, MatterDeviceTypeEnum type) {
            got.add("found " + thing + " " + type);
        }
    };

    private final MatterActivatorCallback activatorCallback = new MatterActivatorCallback() {
        @Override
        public void onError(String code, String msg) {
            got.add("error " + code);
        }

        @Override
        public void onDeviceAttestationFailed(long nodeId, long errorCode, int attestationResult) {
            got.add("attestation failed " + nodeId + " " + errorCode);
        }

        @Override
        public void onActivatorSuccess(DeviceBean b) {
            got.add("activated " + b.getDevId() + " " + b.getProductId() + " " + b.getUuid());
        }
    };

    @Before
    public void setUp() throws Exception {
        MatterFabric.reset();
        MatterCloud.addSpace(SPACE);
        // Granted so the activator is allowed to start the BLE scan that advertise feeds.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN);
        keepJmdnsOffNetwork();
        freshResolverWithService();
        // Clears what the UDP resolver kept from earlier tests, so a service found before cannot
        // satisfy this test.
        NsdUDPResolver.INSTANCE.clear();
    }

    @After
    public void tearDown() {
        // The controller comes from the process-wide ControllerHolder, so it is closed here to end
        // its sessions with the test.
        activator.cancelActivator();
        ControllerHolder.getInstance().getController().close();
    }

    private static SimDevice device(long pin, int discriminator, String ble) {
        SimDevice d = new SimDevice(pin, discriminator, 0xFFF1, 0x8001);
        d.bleAddress = ble;
        d.ip = "127.0.0.1";
        // Only network "home" with password "secret" is accepted, which
        // commissionFailuresGiveTheirCodeOnce uses to provoke Wi-Fi errors.
        d.wifiNetworks.put("home", "secret");
        return d;
    }

    private static SetupPayload payload(SimDevice d, long pin) {
        SetupPayload p = new SetupPayload();
        // Only the discriminator and the setup pin are set; vendor and product keep the payload's
        // defaults.
        p.discriminator.value = d.discriminator;
        p.setupPinCode = pin;
        return p;
    }

    /** The device's CHIPoBLE advertisement reaches the running scan. */
    private static void advertise(SimDevice d) throws Exception {
        BluetoothAdapter adapter = MatterBleScanner.INSTANCE.getBluetoothAdapter();
        // An advertisement sent before the activator registers its scan callback would reach
        // nobody, so this waits for one.
        waitFor(() -> !shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        byte[] data = d.bleServiceData();
        byte[] record = new byte[7 + data.length];
        // Advertising data: a flags element (length 2, type 0x01, value 0x06), then a service-data
        // element (type 0x16) for the 16-bit Matter BLE UUID 0xFFF6, written little endian as F6
        // FF. Its length byte counts the type, the two UUID bytes and the payload, so 3 plus the
        // data length.
        System.arraycopy(new byte[]{2, 0x01, 0x06, (byte) (3 + data.length), 0x16, (byte) 0xF6, (byte) 0xFF}, 0, record, 0, 7);
        System.arraycopy(data, 0, record, 7, data.length);
        // Signal strength -50 dBm and timestamp 0; each registered scan callback gets the result
        // as a complete data report.
        ScanResult result = new ScanResult(adapter.getRemoteDevice(d.bleAddress), ScanRecord.parseFromBytes(record), -50, 0);
        for (ScanCallback cb : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            cb.onScanResult(ScanResult.DATA_COMPLETE, result);
        }
    }

    /** The device's _matterc._udp service is browsed and resolved to 127.0.0.1 with its TXT record. */
    private static void announce(SimDevice d) throws Exception {
        String type = NsdUDPResolver.SERVICE_TYPE_MATTER_UDP;
        // Waits until the activator browses the Matter UDP service type, since a found service
        // only reaches listeners that are already registered.
        waitFor(() -> nsd().getDiscoveryListeners(type) != null && !nsd().getDiscoveryListeners(type).isEmpty());
        NsdServiceInfo info = new NsdServiceInfo();
        // The instance name is "DD" followed by the discriminator in decimal, e.g. "DD3840".
        info.setServiceName("DD" + d.discriminator);
        info.setServiceType(type);
        for (NsdManager.DiscoveryListener l : nsd().getDiscoveryListeners(type)) {
            l.onServiceFound(info);
        }
        // Answers the first resolve request for that name with the device's port and TXT record.
        answer(resolveRequest(info.getServiceName(), type, 1), info.getServiceName(), type, d.port, d.txt());
    }

    private void connect(ConnectDeviceBuilder builder, long spaceId) throws Exception {
        Thread.sleep(35);   // calls within 30 ms of the last one are dropped
        // Every attempt gets a 30 s timeout; tests that need it to run out advance the looper by
        // 31 s.
        activator.connectDevice(builder.setTimeout(30000).setSpaceId(spaceId));
    }

    private ConnectResult connectBle(SimDevice d, String gwId) throws Exception {
        // Reset so waitFor below waits for this connection, not for a result left by an earlier
        // one.
        connected = null;
        connect(new ConnectDeviceBuilder().setSetupPayload(payload(d, d.passcode)).setGwId(gwId).setConnectCallback(connectCallback), SPACE);
        advertise(d);
        waitFor(() -> connected != null);
        // Emptied once connected, so later assertions see only what commissioning reports.
        got.clear();
        return connected;
    }

    /** Commissions and returns all the callback reported, up to the end of the timeout. */
    private String commission(CommissioningParameters.Builder b) throws Exception {
        got.clear();
        // A 20 s timeout, so the up to 21 s of looper time covered by the loop is enough for it to
        // run out.
        activator.commissionDevice(b.spaceId(SPACE).timeOut(20000).build(), activatorCallback);
        for (int i = 0; i < 210 && got.isEmpty(); i++) {   // 21 s on the looper's clock; cloud and device work between
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Another 21 s after the first report gives a second report, such as a late timeout, time
        // to appear, so the joined result shows each outcome is reported once.
        idleFor(21);
        return String.join(", ", got);
    }

    private String commissionWifi(SimDevice d, String ssid, String password) throws Exception {
        ConnectResult r = connectBle(d, null);
        return commission(new CommissioningParameters.Builder().connectDeviceResult(r).setupPayload(payload(d, d.passcode)).ssid(ssid).password(password));
    }

    /** Connects over BLE and starts commissioning onto Wi-Fi "home". */
    private ConnectResult startCommission(SimDevice d, String token) throws Exception {
        ConnectResult r = connectBle(d, null);
        // Unlike commission, this does not wait; the caller polls got for the attestation report
        // or checks the pairing state.
        activator.commissionDevice(new CommissioningParameters.Builder().connectDeviceResult(r).setupPayload(payload(d, d.passcode))
                .ssid("home").password("secret").token(token).spaceId(SPACE).timeOut(20000).build(), activatorCallback);
        return r;
    }

    private static void idleFor(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static boolean nothingPending() {
        // The shadow looper gives a zero next-task time when nothing is scheduled, so this is true
        // once no timer of the activator remains on the main looper.
        return shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero();
    }

    // ------------------------------------------------------------------ job 1: connect

    @Test
    public void connectFindsDeviceOverBleGetsNodeIdAndOpensPase() throws Exception {
        // A Wi-Fi device with a thing identity: the scan reports it found as a thing device, and
        // the connection gives node 16 over BLE with no address, no port and no uuid or product
        // yet.
        SimDevice dev = MatterFabric.register(device(12121212, 0xA55, "AA:BB:CC:DD:EE:01").thing("uuid-1", "pid_plug"));
        connect(new ConnectDeviceBuilder().setSetupPayload(payload(dev, 12121212)).setConnectCallback(connectCallback), SPACE);
        advertise(dev);
        waitFor(() -> connected != null);
        assertEquals(List.of("found true WIFI", "connected BLE WIFI node 16 null:0 thing true null null"), got);
        // A non-zero device pointer for node 16 shows the PASE session is open once the callback
        // has fired.
        assertTrue(ControllerHolder.getInstance().getDevicePointer(16) != 0);
    }

    @Test
    public void discoverOverMdnsReadsTypeFromTheDeviceAndGivesItsAddress() throws Exception {
        SimDevice dev = device(20202021, 3840, null);
        dev.type = "ETHERNET";
        MatterFabric.register(dev);
        Thread.sleep(35);
        // Discovery by mDNS starts from a parsed manual code. "found false null" comes first,
        // before the device's type is known. Discovery then reports the on-network type read from
        // the device and the address it announced.
        activator.startDiscover(activator.parseSetupCode("34970112332"), 30000, SPACE, discoveryCallback);
        announce(dev);
        waitFor(() -> discovered != null);
        assertEquals(List.of("found false null", "discovered MDNS ON_NETWORK node 16 127.0.0.1:5540"), got);
    }

    @Test
    public void connectErrorsAreReportedOnce() throws Exception {
        SimDevice dev = MatterFabric.register(device(12121212, 0xA55, "AA:BB:CC:DD:EE:01"));
        // wrong passcode: PASE fails
        connect(new ConnectDeviceBuilder().setSetupPayload(payload(dev, 12121213)).setConnectCallback(connectCallback), SPACE);
        advertise(dev);
        waitFor(() -> got.contains("error 3011"));
        // After the PASE failure, 31 s of looper time passes the 30 s timeout, which must not add
        // a second report.
        idleFor(31);
        assertEquals(List.of("found false null", "error 3011"), got);
        // no device with this discriminator answers
        got.clear();
        // This device is never registered or advertised, so only the timeout answers, with 3007.
        connect(new ConnectDeviceBuilder().setSetupPayload(payload(device(1, 0x123, null), 1)).setConnectCallback(connectCallback), SPACE);
        idleFor(31);
        assertEquals(List.of("error 3007"), got);
        // no node id for a space the user may not use
        got.clear();
        // Space 999 was never added to the cloud, so the node id request fails with 3063 after the
        // device is found.
        connect(new ConnectDeviceBuilder().setSetupPayload(payload(dev, 12121212)).setConnectCallback(connectCallback), 999);
        advertise(dev);
        idleFor(31);
        assertEquals(List.of("found false null", "error 3063"), got);
        // no payload
        got.clear();
        // Without a setup payload the attempt is refused at once with 3013.
        connect(new ConnectDeviceBuilder().setConnectCallback(connectCallback), SPACE);
        idleFor(31);
        assertEquals(List.of("error 3013"), got);
    }

    // ------------------------------------------------------------------ job 2: commission

    @Test
    public void commissionOntoWifiWritesTokenLabelsFabricAndActivates() throws Exception {
        // Success path: connect over BLE, then commission with the Wi-Fi credentials and a token
        // the cloud issued for SPACE; activation gives cloud id mtr1 with the device's product and
        // uuid.
        SimDevice dev = MatterFabric.register(device(12121212, 0xA55, "AA:BB:CC:DD:EE:01").thing("uuid-1", "pid_plug"));
        String token = MatterCloud.issueToken(SPACE);
        ConnectResult r = connectBle(dev, null);
        assertEquals("activated mtr1 pid_plug uuid-1", commission(new CommissioningParameters.Builder().connectDeviceResult(r)
                .setupPayload(payload(dev, dev.passcode)).ssid("home").password("secret").token(token)));
        MatterCloud.Device rec = MatterCloud.device("mtr1");
        // The cloud record holds the space, node id 16 and fabric 1.
        assertEquals(SPACE + " node 16 fabric 1", rec.spaceId + " node " + rec.nodeId + " fabric " + rec.fabricId);
        assertEquals("home", dev.joinedNetwork);
        // The fabric label is written after activation is reported, so the test waits for it
        // before comparing the label and the ACL.
        waitFor(() -> !dev.fabrics.get(0).label.isEmpty());
        assertEquals("TYW2 Concept [AclEntry{privilege=5, authMode=2, subjects=[112233], fabricIndex=1}]", dev.fabrics.get(0).label + " " + dev.acl);
    }

    @Test
    public void commissionOntoThreadWithTheGatewaysDatasetAndOnNetworkByAddress() throws Exception {
        // The gateway's dataset supplies the Thread network for devices connected with the
        // gateway's id.
        MatterCloud.Device gw = MatterCloud.addDevice(SPACE, "Gateway", "pid_gw");
        MatterCloud.setDataset(gw.devId, DATASET);
        SimDevice th = device(22334455, 0x321, "AA:BB:CC:DD:EE:03");
        th.type = "THREAD";
        th.ip = null;
        th.ipv6 = "fd00::33";
        // Keyed by the extended PAN id from DATASET, with a signal of -60, so the device can join
        // that network.
        th.threadNetworks.put(0xDEAD00BEEF00CAFEL, -60);
        MatterFabric.register(th);
        // Maps vendor 0xFFF1 and product 0x8001 to "pid_sensor"; a device without its own thing
        // identity is activated under it, with its uniqueId as the uuid.
        MatterCloud.addThirdProduct(0xFFF1, 0x8001, "pid_sensor");
        ConnectResult r = connectBle(th, gw.devId);
        assertEquals("activated mtr2 pid_sensor " + th.uniqueId, commission(new CommissioningParameters.Builder().connectDeviceResult(r)
                .setupPayload(payload(th, th.passcode))));
        assertEquals("dead00beef00cafe " + gw.devId, th.joinedNetwork + " " + MatterCloud.device("mtr2").gwId);
        // a device of this vendor is activated through the gateway
        gw.nodeId = 5;
        gw.fabricId = 1;
        SimDevice own = device(11112222, 0x322, "AA:BB:CC:DD:EE:04").thing("uuid-t", "pid_t");
        own.type = "THREAD";
        own.ip = null;
        own.ipv6 = "fd00::34";
        own.threadNetworks.put(0xDEAD00BEEF00CAFEL, -60);
        MatterFabric.register(own);
        r = connectBle(own, gw.devId);
        assertEquals("activated mtr3 pid_t uuid-t", commission(new CommissioningParameters.Builder().connectDeviceResult(r)
                .setupPayload(payload(own, own.passcode))));
        assertEquals("dead00beef00cafe " + gw.devId, own.joinedNetwork + " " + MatterCloud.device("mtr3").gwId);

        SimDevice plug = device(20202021, 3840, null);
        plug.type = "ETHERNET";
        MatterFabric.register(plug);
        Thread.sleep(35);
        // The on-network plug is commissioned straight from its mDNS discovery result and ends
        // with one fabric. Its vendor and product match the mapping above, so it too activates as
        // pid_sensor.
        SetupPayload p = activator.parseSetupCode("34970112332");
        activator.startDiscover(p, 30000, SPACE, discoveryCallback);
        announce(plug);
        waitFor(() -> discovered != null);
        assertEquals("activated mtr4 pid_sensor " + plug.uniqueId, commission(new CommissioningParameters.Builder().discoveryResult(discovered).setupPayload(p)));
        assertEquals(1, plug.fabrics.size());
    }

    @Test
    public void commissionFailuresGiveTheirCodeOnce() throws Exception {
        SimDevice dev = MatterFabric.register(device(12121212, 0xA55, "AA:BB:CC:DD:EE:01"));
        // A builder with neither a connection nor a discovery result gives 3029, and so does a BLE
        // result without a node id.
        assertEquals("error 3029", commission(new CommissioningParameters.Builder()));
        ConnectResult noNode = new ConnectResult();
        noNode.discoveryType = ConnectResult.DiscoveryType.BLE;
        noNode.typeEnum = MatterDeviceTypeEnum.WIFI;
        assertEquals("error 3029", commission(new CommissioningParameters.Builder().connectDeviceResult(noNode).setupPayload(payload(dev, 1))));
        // Wi-Fi errors in turn: unknown SSID 3001, wrong password 3002, empty SSID 3013. A device
        // with no IP address gives 3003, and one that allows no ACL entry per fabric gives 3010.
        assertEquals("error 3001", commissionWifi(dev, "office", "secret"));
        assertEquals("error 3002", commissionWifi(dev, "home", "wrong"));
        assertEquals("error 3013", commissionWifi(dev, "", "secret"));
        dev.ip = null;
        assertEquals("error 3003", commissionWifi(dev, "home", "secret"));
        dev.ip = "127.0.0.1";
        dev.aclEntriesPerFabric = 0;
        assertEquals("error 3010", commissionWifi(dev, "home", "secret"));
        dev.aclEntriesPerFabric = 4;
        // Restores the ACL limit and resets the device, so it can be commissioned again.
        dev.factoryReset();
        // a device whose product the cloud does not know never shows up with the token
        dev.thing("uuid-unknown", "pid_x");
        // A device with an unknown product never appears in the cloud under the token, so
        // commissioning ends in 3008, and afterwards no timer of the activator is left.
        assertEquals("error 3008", commission(new CommissioningParameters.Builder().connectDeviceResult(connectBle(dev, null))
                .setupPayload(payload(dev, dev.passcode)).ssid("home").password("secret").token(MatterCloud.issueToken(SPACE))));
        assertTrue(nothingPending());
        // a Thread gateway without a dataset
        ConnectResult thread = new ConnectResult();
        // A Thread connection result through a gateway whose cloud record has no dataset fails
        // with 3054.
        thread.discoveryType = ConnectResult.DiscoveryType.BLE;
        thread.typeEnum = MatterDeviceTypeEnum.THREAD;
        thread.nodeId = 99;
        thread.gwId = MatterCloud.addDevice(SPACE, "Gateway", "pid_gw").devId;
        assertEquals("error 3054", commission(new CommissioningParameters.Builder().connectDeviceResult(thread).setupPayload(payload(dev, 1))));
    }

    // ------------------------------------------------------------------ job 3: attestation failure

    @Test
    public void attestationFailureCanBeContinuedOrDeclined() throws Exception {
        // An uncertified device stops commissioning at attestation; the report carries node 16 and
        // error 172, and continuing with true completes activation.
        SimDevice a = MatterFabric.register(device(12121212, 0xA55, "AA:BB:CC:DD:EE:01"));
        a.certified = false;
        MatterCloud.addThirdProduct(0xFFF1, 0x8001, "pid_plug");
        ConnectResult r = startCommission(a, null);
        waitFor(() -> !got.isEmpty());
        assertEquals(List.of("attestation failed 16 172"), got);
        activator.continueCommissioningDevice(1, r.nodeId, true);
        waitFor(() -> got.size() == 2);
        assertEquals("activated mtr1 pid_plug " + a.uniqueId, got.get(1));

        SimDevice b = MatterFabric.register(device(33445566, 0x777, "AA:BB:CC:DD:EE:02"));
        b.certified = false;
        r = startCommission(b, null);
        waitFor(() -> !got.isEmpty());
        // Declining with false ends in 3055, and the device keeps no fabric.
        activator.continueCommissioningDevice(1, r.nodeId, false);
        idleFor(21);
        assertEquals(List.of("attestation failed 17 172", "error 3055"), got);
        assertEquals(0, b.fabrics.size());
    }

    // ------------------------------------------------------------------ job 4: cancel

    @Test
    public void cancelStopsKeeperCountdownCommissioningActivationAndDiscoveryOnce() throws Exception {
        // A connect for a device that never answers leaves the BLE scan, the NSD browse and the
        // timeout running; one cancel must stop all three.
        connect(new ConnectDeviceBuilder().setSetupPayload(payload(device(1, 0x123, null), 1)).setConnectCallback(connectCallback), SPACE);
        waitFor(() -> nsd().getDiscoveryListeners(NsdUDPResolver.SERVICE_TYPE_MATTER_UDP) != null);
        activator.cancelActivator();
        assertTrue(shadowOf(MatterBleScanner.INSTANCE.getBluetoothAdapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        assertEquals(null, nsd().getDiscoveryListeners(NsdUDPResolver.SERVICE_TYPE_MATTER_UDP));
        assertTrue(nothingPending());
        // after connecting: the PASE keeper
        SimDevice dev = MatterFabric.register(device(12121212, 0xA55, "AA:BB:CC:DD:EE:01"));
        // Uncertified, so commissioning later pauses at attestation; after connecting, a keeper
        // task for the PASE session stays scheduled until cancel.
        dev.certified = false;
        connectBle(dev, null);
        assertTrue(!nothingPending());
        activator.cancelActivator();
        assertTrue(nothingPending());
        // while the device waits for the attestation decision
        ConnectResult r = startCommission(dev, null);
        waitFor(() -> !got.isEmpty());
        // Cancelling twice while attestation awaits a decision leaves nothing scheduled.
        // Continuing afterwards neither reports anything nor gives the device a fabric.
        activator.cancelActivator();
        activator.cancelActivator();
        assertTrue(nothingPending());
        activator.continueCommissioningDevice(1, r.nodeId, true);
        idleFor(31);
        assertEquals(List.of("attestation failed 17 172"), got);
        assertEquals(0, dev.fabrics.size());
        // while the cloud is asked for the device with the token (it never shows up: unknown product)
        SimDevice own = MatterFabric.register(device(11112222, 0x322, "AA:BB:CC:DD:EE:02")).thing("uuid-unknown", "pid_x");
        startCommission(own, MatterCloud.issueToken(SPACE));
        // Cancels once the pair state is STATE_START, while the cloud is still being asked for the
        // device; 31 s later nothing has been reported.
        waitFor(() -> MatterPairState.STATE_START.equals(MatterPairState.currentStatus));
        activator.cancelActivator();
        assertTrue(nothingPending());
        idleFor(31);
        assertEquals(List.of(), got);
    }
}
