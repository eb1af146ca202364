/*
 * Exercises the Matter discovery paths on Robolectric. NsdUDPResolver turns browsed and resolved
 * DNS-SD services into MatterDiscoveryInfo, MatterBleScanner reports CHIPoBLE adverts, and
 * DiscoveryDeviceManager combines both for a parsed setup code. Network input is injected by hand:
 * browse calls the NsdManager discovery listeners, answerFor completes resolve requests through
 * NsdResolverTest's helpers, and advert builds a raw scan record from a registered device. Because
 * the singletons outlive tests, setUp swaps the resolver's JmDNS, rebuilds NsdResolver, clears the
 * UDP cache and stops any scan, and tearDown stops discovery under id 1001.
 */
package com.calverex.sdk.matter.discover;

import static com.calverex.sdk.matter.discover.nsd.NsdResolverTest.answer;
import static com.calverex.sdk.matter.discover.nsd.NsdResolverTest.freshResolverWithService;
import static com.calverex.sdk.matter.discover.nsd.NsdResolverTest.nsd;
import static com.calverex.sdk.matter.discover.nsd.NsdResolverTest.resolveRequest;
import static com.calverex.sdk.matter.discover.nsd.NsdResolverTest.resolveRequests;
import static com.zalrerix.tyw2concept.LoopbackStandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Looper;
import android.os.ParcelUuid;

import com.calverex.sdk.blescan.ScanLeBean;
import com.calverex.sdk.matter.discover.bean.DiscoveryBean;
import com.calverex.sdk.matterlib.DeviceSearchListener;
import com.calverex.sdk.matterlib.MatterDeviceActivator;
import com.calverex.smart.sdk.bean.MatterDiscoveryInfo;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;
import javax.jmdns.ServiceTypeListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.util.ReflectionHelpers;

import standin.MatterFabric;
import standin.MatterFabric.SimDevice;

@RunWith(RobolectricTestRunner.class)
public class MatterDiscoveryTest {
    private static final String TYPE = NsdUDPResolver.SERVICE_TYPE_MATTER_UDP;
    /**
     * The 16-bit UUID 0xFFF6 expanded onto the Bluetooth base UUID; the scan filter and the
     * adverts built here use it for Matter service data.
     */
    private static final ParcelUuid CHIP = ParcelUuid.fromString("0000FFF6-0000-1000-8000-00805F9B34FB");
    /**
     * Copy-on-write lists so the test thread can read them while callbacks append to them.
     */
    private final List<String> seen = new CopyOnWriteArrayList<>();
    private final List<DiscoveryBean> found = new CopyOnWriteArrayList<>();
    private final DeviceSearchListener search = new DeviceSearchListener() {
        @Override
        public void onDeviceFound(DiscoveryBean bean) {
            found.add(bean);
        }

        @Override
        public void onError(String code, String msg) {
            seen.add("error " + code);
        }
    };
    private SimDevice dev;

    /** A JmDNS that never opens a socket, so NsdUDPResolver's multicast side stays off the network. */
    public static class OffNetworkJmDNS extends JmDNS {
        /**
         * Only service listeners are kept, so a test can check that stop removed them. Every other
         * method does nothing or returns an empty or fixed value, and no socket is opened.
         */
        public final Set<ServiceListener> listeners = new CopyOnWriteArraySet<>();

        @Override public void addServiceListener(String type, ServiceListener l) { listeners.add(l); }
        @Override public void removeServiceListener(String type, ServiceListener l) { listeners.remove(l); }
        @Override public void requestServiceInfo(String type, String name, long timeout) { }
        @Override public void requestServiceInfo(String type, String name) { }
        @Override public void requestServiceInfo(String type, String name, boolean persistent) { }
        @Override public void requestServiceInfo(String type, String name, boolean persistent, long timeout) { }
        @Override public String getName() { return "test"; }
        @Override public String getHostName() { return "test.local."; }
        @Override public InetAddress getInetAddress() { return InetAddress.getLoopbackAddress(); }
        @Override public InetAddress getInterface() { return InetAddress.getLoopbackAddress(); }
        @Override public ServiceInfo getServiceInfo(String type, String name) { return null; }
        @Override public ServiceInfo getServiceInfo(String type, String name, long timeout) { return null; }
        @Override public ServiceInfo getServiceInfo(String type, String name, boolean persistent) { return null; }
        @Override public ServiceInfo getServiceInfo(String type, String name, boolean persistent, long timeout) { return null; }
        @Override public void addServiceTypeListener(ServiceTypeListener l) { }
        @Override public void removeServiceTypeListener(ServiceTypeListener l) { }
        @Override public void registerService(ServiceInfo info) { }
        @Override public void unregisterService(ServiceInfo info) { }
        @Override public void unregisterAllServices() { }
        @Override public boolean registerServiceType(String type) { return false; }
        @Override public void printServices() { }
        @Override public ServiceInfo[] list(String type) { return new ServiceInfo[0]; }
        @Override public ServiceInfo[] list(String type, long timeout) { return new ServiceInfo[0]; }
        @Override public Map<String, ServiceInfo[]> listBySubtype(String type) { return Map.of(); }
        @Override public Map<String, ServiceInfo[]> listBySubtype(String type, long timeout) { return Map.of(); }
        @Override public Delegate getDelegate() { return null; }
        @Override public Delegate setDelegate(Delegate d) { return null; }
        @Override public void close() { }
    }

    /** Puts an OffNetworkJmDNS into NsdUDPResolver (before anything starts it) and returns it. */
    public static OffNetworkJmDNS keepJmdnsOffNetwork() throws Exception {
        // mJmdns is private, so it is replaced by reflection. The instanceof check keeps one
        // OffNetworkJmDNS across tests, which lets a test read back the listeners the resolver
        // added.
        Field f = NsdUDPResolver.class.getDeclaredField("mJmdns");
        f.setAccessible(true);
        if (!(f.get(NsdUDPResolver.INSTANCE) instanceof OffNetworkJmDNS)) {
            f.set(NsdUDPResolver.INSTANCE, new OffNetworkJmDNS());
        }
        return (OffNetworkJmDNS) f.get(NsdUDPResolver.INSTANCE);
    }

    @Before
    public void setUp() throws Exception {
        MatterFabric.reset();
        dev = MatterFabric.register(new SimDevice(20202021L, 3840, 0xFFF1, 0x8001));
        keepJmdnsOffNetwork();
        freshResolverWithService();
        // Empties the cache of resolved services, which would otherwise let a browse produce info
        // without a new resolve request.
        NsdUDPResolver.INSTANCE.clear();
        MatterBleScanner.INSTANCE.stopScan();
    }

    @After
    public void tearDown() {
        DiscoveryDeviceManager.INSTANCE.unregisterSearchListener(search);
        // Uses the same id 1001 that the tests pass to NsdUDPResolver.start, so a search left
        // running by a failed assertion is still stopped.
        DiscoveryDeviceManager.INSTANCE.stopDiscovery(1001L);
    }

    private static ShadowBluetoothLeScanner scanner() {
        return Shadow.extract(MatterBleScanner.INSTANCE.getBluetoothAdapter().getBluetoothLeScanner());
    }

    private static ScanCallback scanCallback() {
        // Exactly one active scan is required, so a test fails if startScan started nothing or
        // started twice.
        assertEquals(1, scanner().getActiveScans().size());
        return scanner().getActiveScans().get(0).scanCallback();
    }

    private static void grantScan() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN);
    }

    /** A connectable CHIPoBLE advertisement of the device (service data under 0xFFF6). */
    private static ScanResult advert(String address, SimDevice d) {
        byte[] data = d.bleServiceData();
        // The record is a flags structure (length 2, type 0x01, value 0x06) followed by a
        // service-data structure of type 0x16. That structure's length byte counts the type byte,
        // the UUID bytes F6 FF in little-endian order and the data, hence 3 + data.length.
        byte[] record = new byte[7 + data.length];
        System.arraycopy(new byte[]{2, 0x01, 0x06, (byte) (3 + data.length), 0x16, (byte) 0xF6, (byte) 0xFF}, 0, record, 0, 7);
        System.arraycopy(data, 0, record, 7, data.length);
        ScanRecord scanRecord = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
                ReflectionHelpers.ClassParameter.from(byte[].class, record));
        BluetoothDevice device = MatterBleScanner.INSTANCE.getBluetoothAdapter().getRemoteDevice(address);
        // Event type 1 sets the connectable bit, so isConnectable is true. The PHYs are LE 1M and
        // unused, 255 and 127 are the "not present" values for SID and TX power, and the RSSI is
        // -50.
        return new ScanResult(device, 1, 1, 0, 255, 127, -50, 0, scanRecord, 0);
    }

    private static List<NsdManager.DiscoveryListener> browsing() {
        List<NsdManager.DiscoveryListener> l = nsd().getDiscoveryListeners(TYPE);
        // getDiscoveryListeners returns null while nobody browses the type, so an empty list is
        // returned instead.
        return l == null ? List.of() : l;
    }

    private static void browse(String name) throws Exception {
        // Waits until a discovery listener is registered for the Matter type, since browsing may
        // start after the call that asked for it. Every registered listener is then told the
        // service was found.
        waitFor(() -> !browsing().isEmpty());
        NsdServiceInfo info = new NsdServiceInfo();
        info.setServiceName(name);
        info.setServiceType(TYPE);
        for (NsdManager.DiscoveryListener l : browsing()) {
            l.onServiceFound(info);
        }
    }

    private static void answerFor(String name, int n, SimDevice d) throws Exception {
        // Completes the n-th resolve request for the name with the device's port and TXT records,
        // from host 127.0.0.1.
        answer(resolveRequest(name, TYPE, n), name, TYPE, d.port, d.txt());
    }

    private static String describe(MatterDiscoveryInfo i) {
        return i.ipAddress + ":" + i.port + " D=" + i.discriminator + " VP=" + i.vendorId + "+" + i.productId + " CM=" + i.commissioningMode;
    }

    @Test
    public void resolvesBrowsedServicesToDiscoveryInfoCachedUntilCleared() throws Exception {
        List<MatterDiscoveryInfo> infos = new CopyOnWriteArrayList<>();
        NsdUDPResolver.INSTANCE.setListener(infos::add);
        NsdUDPResolver.INSTANCE.start(TYPE, 1001L, 0);
        browse("E1");
        answerFor("E1", 1, dev);
        waitFor(() -> infos.size() == 1);
        // D, VP and CM come from the device's TXT records: 3840 is its discriminator, 65521 and
        // 32769 are 0xFFF1 and 0x8001 in decimal, and 5540 is its port.
        assertEquals("127.0.0.1:5540 D=3840 VP=65521+32769 CM=1", describe(infos.get(0)));
        // A second browse of E1 is served from the cache: a second info arrives while only one
        // resolve request was ever made.
        browse("E1");
        waitFor(() -> infos.size() == 2);
        assertEquals(1, resolveRequests("E1", TYPE).size());
        // After clear, the same name needs a new resolve request, which is why request 2 is
        // answered next.
        NsdUDPResolver.INSTANCE.clear();
        browse("E1");
        answerFor("E1", 2, dev);
        waitFor(() -> infos.size() == 3);
        // stop removes both the NsdManager browse listener and the JmDNS service listener.
        NsdUDPResolver.INSTANCE.stop(1001L);
        assertTrue(browsing().isEmpty());
        assertTrue(keepJmdnsOffNetwork().listeners.isEmpty());
    }

    @Test
    public void bleScanReportsMatterAdvertisements() {
        grantScan();
        MatterBleScanner.INSTANCE.setScanCallback(new MatterBleScanner.ScanListener() {
            @Override
            public void onScanFailed2(int errCode) {
                seen.add("failed " + errCode);
            }

            @Override
            public void onScanResult2(boolean connectable, ScanRecord record, BluetoothDevice device) {
                seen.add(device.getAddress() + " " + connectable + " " + record.getServiceData(CHIP).length);
            }
        });
        // Permission was granted first, because startScan starts nothing without BLUETOOTH_SCAN.
        MatterBleScanner.INSTANCE.startScan();
        ScanFilter filter = scanner().getActiveScans().get(0).scanFilters().get(0);
        // The scan filters on service data under 0xFFF6 and runs in low-latency mode.
        assertEquals(CHIP, filter.getServiceDataUuid());
        assertEquals(ScanSettings.SCAN_MODE_LOW_LATENCY, scanner().getActiveScans().get(0).scanSettings().getScanMode());
        scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, advert("AA:BB:CC:00:00:01", dev));
        // The listener gets the address, connectable true from event type 1, and the 8 bytes of
        // service data that dev advertises.
        assertEquals(List.of("AA:BB:CC:00:00:01 true 8"), seen);
        MatterBleScanner.INSTANCE.stopScan();
        assertTrue(scanner().getActiveScans().isEmpty());
    }

    @Test
    public void bleScanNeedsPermissionAndReportsFailure() {
        MatterBleScanner.INSTANCE.setScanCallback(new MatterBleScanner.ScanListener() {
            @Override
            public void onScanFailed2(int errCode) {
                seen.add("failed " + errCode);
            }

            @Override
            public void onScanResult2(boolean connectable, ScanRecord record, BluetoothDevice device) {
                seen.add("result");
            }
        });
        // Without BLUETOOTH_SCAN, startScan registers no scan.
        MatterBleScanner.INSTANCE.startScan();
        assertTrue(scanner().getActiveScans().isEmpty());
        grantScan();
        MatterBleScanner.INSTANCE.startScan();
        scanCallback().onScanFailed(ScanCallback.SCAN_FAILED_INTERNAL_ERROR);
        // SCAN_FAILED_INTERNAL_ERROR is 3. The failure is passed on as onScanFailed2(3), and the
        // scan is removed from the scanner.
        assertEquals(List.of("failed 3"), seen);
        assertTrue(scanner().getActiveScans().isEmpty());
    }

    @Test
    public void searchReportsTheDeviceOfTheQrCodeOverBleAndMdnsAndStops() throws Exception {
        grantScan();
        // A second registered device, with discriminator 1234, whose advert the search must
        // ignore.
        SimDevice other = MatterFabric.register(new SimDevice(20202022L, 1234, 0xFFF1, 0x8001));
        DiscoveryDeviceManager.INSTANCE.registerSearchListener(search);
        DiscoveryDeviceManager.INSTANCE.searchDevice(30000, new MatterDeviceActivator().parseSetupCode("MT:-24J042C00KA0648G00"));
        // The advert of other is checked against the parsed setup code and not reported.
        scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, advert("AA:BB:CC:00:00:02", other));
        scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, advert("AA:BB:CC:00:00:01", dev));
        // Only the advert of dev reached the search listener.
        assertEquals(1, found.size());
        ScanLeBean ble = (ScanLeBean) found.get(0).getParseObject();
        assertEquals("BLE AA:BB:CC:00:00:01 3840", found.get(0).getDiscoveryType() + " " + ble.device.getAddress() + " " + ble.discriminator);
        browse("E2");
        answerFor("E2", 1, dev);
        // The same device answering over mDNS is reported a second time, now as MDNS, so one
        // device can yield one result per transport.
        waitFor(() -> found.size() == 2);
        assertEquals("MDNS 127.0.0.1:5540 D=3840 VP=65521+32769 CM=1",
                found.get(1).getDiscoveryType() + " " + describe((MatterDiscoveryInfo) found.get(1).getParseObject()));
        // stopDiscovery ends both the BLE scan and the NSD browse, and no error reached the
        // listener along the way.
        DiscoveryDeviceManager.INSTANCE.stopDiscovery(1001L);
        assertTrue(scanner().getActiveScans().isEmpty());
        assertTrue(browsing().isEmpty());
        assertTrue(seen.isEmpty());
    }

    @Test
    public void searchByManualCodeSkipsClosedDevicesAndTimesOut() throws Exception {
        SimDevice closed = MatterFabric.register(new SimDevice(20202023L, 3841, 0xFFF1, 0x8001));
        // closed has windowStatus 0; its resolved service yields no result, while dev's does.
        closed.windowStatus = 0;
        DiscoveryDeviceManager.INSTANCE.registerSearchListener(search);
        // This search uses a manual pairing code instead of a QR code and is given 5000 ms.
        DiscoveryDeviceManager.INSTANCE.searchDevice(5000, new MatterDeviceActivator().parseSetupCode("34970112332"));
        browse("E3");
        answerFor("E3", 1, closed);
        browse("E4");
        answerFor("E4", 1, dev);
        waitFor(() -> found.size() == 1);
        assertEquals(3840, ((MatterDiscoveryInfo) found.get(0).getParseObject()).discriminator);
        // Advancing the main looper by the 5 s search time ends the search: the listener gets
        // error 3007 and browsing stops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(List.of("error 3007"), seen);
        assertTrue(browsing().isEmpty());
    }
}
