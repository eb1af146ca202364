/*
 * Tests NsdResolver, which resolves DNS-SD names for a ResolveFailureCallback by binding to
 * NsdResolveService, which asks Robolectric's NsdManager. The public helpers are shared with
 * MatterDiscoveryTest: freshResolverWithService wires a new resolver to a new service,
 * resolveRequest waits for the n-th resolve listener of a name, and answer completes it from
 * 127.0.0.1. The tests cover a plain resolve, a failed resolve that kills the service's process
 * and is retried once, and a commissioning address that answers without NsdManager and is then
 * cached for 30 s.
 */
package com.calverex.sdk.matter.discover.nsd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Looper;
import android.os.Process;

import com.calverex.sdk.matterlib.CommissionDevice;
import com.calverex.sdk.matterlib.DeviceHint;
import com.calverex.sdk.matterlib.ResolveFailureCallback;

import java.lang.reflect.Constructor;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNsdManager;
import org.robolectric.shadows.ShadowProcess;

import static com.zalrerix.tyw2concept.LoopbackStandIns.waitFor;

@RunWith(RobolectricTestRunner.class)
public class NsdResolverTest {
    private static final String TCP = "_matter._tcp.";
    private final Calls calls = new Calls();

    /** Records what a DNS-SD client of NsdResolver is told. */
    public static class Calls implements ResolveFailureCallback {
        public final List<String> got = new CopyOnWriteArrayList<>();

        @Override
        public void handleServiceResolve(String name, String type, String host, String address, int port,
                                         Map<String, byte[]> txt, long rsp, long ctx) {
            // A TreeMap sorts the TXT keys so the recorded line is stable, for example {SII=5000,
            // T=0}. Values are decoded as UTF-8.
            Map<String, String> text = new TreeMap<>();
            txt.forEach((k, v) -> text.put(k, new String(v, StandardCharsets.UTF_8)));
            // rsp and ctx are the two handles given to resolve, echoed at the end as for example
            // 7/8 so calls can be told apart.
            got.add(name + " " + type + " " + host + " " + address + ":" + port + " " + text + " " + rsp + "/" + ctx);
        }

        @Override
        public void handleServiceBrowse(String[] names, String type, long cbHandle, long ctxHandle) {
        }

        @Override
        public void onResolveFailed(String name, String type) {
            got.add("failed " + name + " " + type);
        }
    }

    /** A new resolver (the singleton outlives a test) whose bind reaches a NsdResolveService over Robolectric's NSD. */
    public static void freshResolverWithService() throws Exception {
        // The old instance is shut down before it is replaced in SingletonHolder.
        NsdResolver.getInstance().shutdown();
        Constructor<NsdResolver> c = NsdResolver.class.getDeclaredConstructor();
        c.setAccessible(true);
        // The constructor is private, so reflection creates the instance that SingletonHolder then
        // hands out.
        NsdResolver.SingletonHolder.INSTANCE = c.newInstance();
        // A leftover connectionInfo would make resolve answer without NsdManager, as the
        // commissioning test shows.
        CommissionDevice.getInstance().connectionInfo = null;
        Application app = RuntimeEnvironment.getApplication();
        NsdResolveService service = Robolectric.buildService(NsdResolveService.class).create().get();
        // Robolectric then hands this service's binder to any bindService call for
        // NsdResolveService.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NsdResolveService.class), service.onBind(null));
    }

    public static ShadowNsdManager nsd() {
        return Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(NsdManager.class));
    }

    private static NsdServiceInfo service(String name, String type) {
        NsdServiceInfo info = new NsdServiceInfo();
        info.setServiceName(name);
        info.setServiceType(type);
        return info;
    }

    /** The resolve requests the service put to NsdManager for the name. */
    public static List<NsdManager.ResolveListener> resolveRequests(String name, String type) {
        List<NsdManager.ResolveListener> l = nsd().getResolveListeners(service(name, type));
        // getResolveListeners returns null for a name never resolved, so an empty list is returned
        // instead.
        return l == null ? List.of() : l;
    }

    /** The n-th resolve request for the name (1 = first), once it is made. */
    public static NsdManager.ResolveListener resolveRequest(String name, String type, int n) throws Exception {
        waitFor(() -> resolveRequests(name, type).size() >= n);
        // n counts from 1, so request n sits at index n - 1.
        return resolveRequests(name, type).get(n - 1);
    }

    /** Answers a resolve request as the network would: host 127.0.0.1 ("matter.local"), port, TXT. */
    public static void answer(NsdManager.ResolveListener request, String name, String type, int port, Map<String, String> txt) throws Exception {
        NsdServiceInfo info = service(name, type);
        // getByAddress keeps the given host name, so the client sees host matter.local with
        // address 127.0.0.1.
        info.setHost(InetAddress.getByAddress("matter.local", new byte[]{127, 0, 0, 1}));
        info.setPort(port);
        txt.forEach(info::setAttribute);
        request.onServiceResolved(info);
    }

    @Before
    public void setUp() throws Exception {
        freshResolverWithService();
    }

    @Test
    public void resolvesNameThroughBoundService() throws Exception {
        NsdResolver.getInstance().resolve("0A1B-02", TCP, 7, 8, calls);
        answer(resolveRequest("0A1B-02", TCP, 1), "0A1B-02", TCP, 5540, Map.of("SII", "5000", "T", "0"));
        waitFor(() -> calls.got.size() == 1);
        // The answer reaches calls with host, address and port, sorted TXT and the handles 7 and 8
        // given to resolve.
        assertEquals("0A1B-02 _matter._tcp. matter.local 127.0.0.1:5540 {SII=5000, T=0} 7/8", calls.got.get(0));
    }

    @Test
    public void failedResolveIsRetriedOnceThenReportedFailed() throws Exception {
        NsdResolver.getInstance().resolve("0A1B-03", TCP, 1, 2, calls);
        resolveRequest("0A1B-03", TCP, 1).onResolveFailed(service("0A1B-03", TCP), NsdManager.FAILURE_INTERNAL_ERROR);
        // the first failure ends the service's process so that a new one retries
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // The disconnect is delivered by hand to each connection whose class is NsdResolver or
        // nested in it. The list is copied first, as handling a disconnect may change the bound
        // connections.
        for (ServiceConnection c : new ArrayList<>(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections())) {
            if (c.getClass().getName().startsWith(NsdResolver.class.getName())) {
                c.onServiceDisconnected(new ComponentName(RuntimeEnvironment.getApplication(), NsdResolveService.class));
            }
        }
        // After the disconnect a second resolve request for the same name appears, and nothing has
        // been reported yet.
        resolveRequest("0A1B-03", TCP, 2);
        assertTrue(calls.got.isEmpty());
        // the retry gets no answer within 4 s: reported as failed
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(List.of("failed 0A1B-03 _matter._tcp."), calls.got);
    }

    @Test
    public void commissioningAddressAnswersWithoutNetworkThenCacheFor30s() throws Exception {
        // With connectionInfo naming this service, resolve answers from it instead of asking
        // NsdManager.
        CommissionDevice.getInstance().connectionInfo = new DeviceHint("0A1B-04", "", "127.0.0.1", 5541);
        NsdResolver.getInstance().resolve("0A1B-04", TCP, 1, 2, calls);
        waitFor(() -> calls.got.size() == 1);
        String host = InetAddress.getByName("127.0.0.1").getHostName();
        assertEquals("0A1B-04 _matter._tcp. " + host + " 127.0.0.1:5541 {SAI=300, SII=200, T=1} 1/2", calls.got.get(0));
        // connectionInfo is used once and then cleared.
        assertNull(CommissionDevice.getInstance().connectionInfo);
        NsdResolver.getInstance().resolve("0A1B-04", TCP, 3, 4, calls);
        waitFor(() -> calls.got.size() == 2);
        assertTrue(calls.got.get(1).endsWith(" 3/4"));
        // The second resolve, within 30 s, is answered from the cache with its own handles 3/4 and
        // makes no NsdManager request.
        assertTrue(resolveRequests("0A1B-04", TCP).isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        NsdResolver.getInstance().resolve("0A1B-04", TCP, 5, 6, calls);
        // Once 30 s have passed the cached entry no longer answers, so the name goes to NsdManager
        // and its first resolve request appears.
        resolveRequest("0A1B-04", TCP, 1);
    }
}
