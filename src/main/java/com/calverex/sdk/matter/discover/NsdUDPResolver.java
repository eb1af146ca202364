/*
 * Resolves services of the _matterc._udp DNS-SD type into MatterDiscoveryInfo for one
 * IHostAddressListener, through two paths that run side by side. One is an NsdServiceBrowser
 * browse whose names go through NsdResolver; the other is a JmDNS instance listening on the same
 * type. Browsed names wait in pendingNsdServiceSet as "name%type" and are resolved one at a time.
 * Names resolved within the last six minutes are answered from discoveryInfoMap instead. Results
 * from either path are parsed, cached with an elapsed-realtime stamp and posted to the listener on
 * the main thread. start begins browsing and JmDNS listening, stop ends both, and clear also
 * empties the cache.
 */
package com.calverex.sdk.matter.discover;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.calverex.sdk.matter.api.IHostAddressListener;
import com.calverex.sdk.matter.discover.nsd.NsdResolver;
import com.calverex.sdk.matterlib.DiscoveryInfoParser;
import com.calverex.sdk.matterlib.IpAddressUtils;
import com.calverex.sdk.matterlib.NsdServiceBrowser;
import com.calverex.sdk.matterlib.ResolveFailureCallback;
import com.calverex.smart.android.base.ThingSmartSdk;
import com.calverex.smart.android.common.task.ThingExecutor;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.common.utils.MainThreadPoster;
import com.calverex.smart.sdk.bean.MatterDiscoveryInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;
import javax.jmdns.impl.util.ByteWrangler;

@RequiresApi
public enum NsdUDPResolver implements ResolveFailureCallback, ServiceListener {

    INSTANCE;
    private static final String TAG = "thing_matter NsdManagerHelper";

    public static final String SERVICE_TYPE_MATTER_UDP = "_matterc._udp.";
    /**
     * JmDNS takes the fully qualified type including the local. domain, while the browse uses the
     * shorter form.
     */
    private static final String UDP_SERVICE_TYPE = "_matterc._udp.local.";
    private final WifiManager.MulticastLock lock;
    /**
     * True once the multicast lock is held and this instance is registered as a JmDNS listener;
     * stopJmDns resets it so the next setup repeats both steps.
     */
    private volatile boolean init;
    /**
     * True while an NSD resolve is in progress; browse and resolve callbacks start the next queued
     * item only when it is false.
     */
    private boolean resolving;
    public static final String MULTICAST_IP = "224.0.0.251";

    private final NsdServiceBrowser serviceBrowser;
    /**
     * Being a set, it stores a name and type seen twice in one pending entry; iteration follows
     * insertion order.
     */
    private final CopyOnWriteArraySet<String> pendingNsdServiceSet;

    private static final String SEPARATOR = "%";

    private JmDNS mJmdns;

    private IHostAddressListener listener = null;

    /**
     * Keyed by service name; the Long is SystemClock.elapsedRealtime() at the time the info was
     * stored.
     */
    private final ConcurrentHashMap<String, Pair<MatterDiscoveryInfo, Long>> discoveryInfoMap = new ConcurrentHashMap<>();

    /**
     * 6 × 60 × 1000 = 360000 ms, so cached entries count as fresh for six minutes.
     */
    private static final int cacheTimeout = 6 * 60 * 1000;


    /**
     * Runs on first use of INSTANCE and needs the SDK application to be available; the multicast
     * lock is only created here and is acquired later, when JmDNS is set up.
     */
    NsdUDPResolver() {
        Context application = ThingSmartSdk.getApplication();
        serviceBrowser = NsdManagerInstance.INSTANCE.getNsdManagerServiceBrowser(application);
        WifiManager wifiManager = (WifiManager) application.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        lock = wifiManager.createMulticastLock("multicast-matter");
        // Not reference counted, so a single release in stopJmDns undoes any number of acquires.
        lock.setReferenceCounted(false);
        pendingNsdServiceSet = new CopyOnWriteArraySet<>();
    }

    /**
     * If JmDNS creation throws, init stays false and the next call tries again.
     */
    private void createJmDns() {
        try {
            if (mJmdns == null) {
                mJmdns = JmDNS.create(InetAddress.getByName(MULTICAST_IP));
            }
            if (!init) {
                lock.acquire();
                init = true;
                mJmdns.addServiceListener(UDP_SERVICE_TYPE, this);
            }
        } catch (Exception e) {
            L.w(TAG, "create jmdns failed: " + e);
        }
    }

    /**
     * IP literals containing ".1.254" yield null, and the caller treats them as a resolve
     * failure. Host names, or names that fail to resolve, come back unchanged.
     */
    private static String getIPv4Address(String hostIp) {
        String ip;
        try {
            InetAddress address = InetAddress.getByName(hostIp);
            if (IpAddressUtils.isIpAddress(hostIp)) {
                if (!hostIp.contains(".1.254")) {
                    ip = address.getHostAddress();
                } else {
                    return null;
                }
            } else {
                ip = hostIp;
            }
        } catch (UnknownHostException e) {
            ip = hostIp;
            L.w(TAG, "Ignore the exception and return the original IP address");
        }
        return ip;
    }

    /**
     * Null parse results are dropped here. The listener is read when the posted task runs on the
     * main thread, so a listener removed in the meantime receives nothing.
     */
    private void handleSuccess(@Nullable MatterDiscoveryInfo info) {
        if (info == null) {
            return;
        }
        MainThreadPoster.INSTANCE.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.hostAddress(info);
                }
            }
        });
    }

    /**
     * Runs on the single-thread executor, in order with the start and stop tasks. It repeats the
     * setup because it can run before start has set up JmDNS. The query has a 2000 ms timeout, and
     * answers arrive through serviceResolved.
     */
    private void requestJmDns(String serviceName) {
        ThingExecutor.getInstance().executeSingleThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mJmdns == null) {
                        mJmdns = JmDNS.create(InetAddress.getByName(MULTICAST_IP));
                    }
                    if (!init) {
                        lock.acquire();
                        init = true;
                        mJmdns.addServiceListener(UDP_SERVICE_TYPE, NsdUDPResolver.this);
                    }
                    mJmdns.requestServiceInfo(UDP_SERVICE_TYPE, serviceName, 2 * 1000);
                } catch (Exception e) {
                    L.w(TAG, "create jmdns failed: " + e);
                }
            }
        });
    }

    /**
     * Takes the oldest pending entry, removes it, and resolves its name through both JmDNS and
     * NsdResolver.
     */
    private void resolveNextInQueue() {
        Iterator<String> iterator = pendingNsdServiceSet.iterator();
        if (iterator.hasNext()) {
            resolving = true;
            String queueItem = iterator.next();
            String[] serviceInfo = queueItem.split(SEPARATOR);
            final String serviceName = serviceInfo[0];
            final String serviceType = serviceInfo[1];
            L.i(TAG, "resolveNextInQueue：" + serviceName);
            pendingNsdServiceSet.remove(queueItem);
            // Because resolving drops back to false as soon as the set is empty, a new browse
            // result can start another resolve while this last item is still being resolved.
            if (pendingNsdServiceSet.isEmpty()) {
                resolving = false;
            }

            Pair<MatterDiscoveryInfo, Long> infoPair = discoveryInfoMap.get(serviceName);
            // For example, an entry stored at 1000000 ms and checked at 1300000 ms is 300000 ms
            // old, within 360000 ms, so it is served from cache; checked at 1400000 ms it is
            // resolved again.
            if (infoPair != null && SystemClock.elapsedRealtime() - infoPair.second <= cacheTimeout) {
                MatterDiscoveryInfo discoveryInfo = infoPair.first;
                L.i(TAG, "resolveNextInQueue return cached info: " + discoveryInfo);
                handleSuccess(discoveryInfo);
                // The recursion drains consecutive cached entries until one needs a real resolve
                // or the set is empty.
                resolveNextInQueue();
                return;
            }

            L.i(TAG, "resolveNextInQueue no cache device, should resolve.");
            requestJmDns(serviceName);
            ThingExecutor.getInstance().executeSingleThread(new Runnable() {
                @Override
                public void run() {
                    // Passes this instance as the callback target, so results come back through
                    // handleServiceResolve or onResolveFailed.
                    NsdResolver.getInstance().resolve(serviceName, serviceType, 1001, 0, NsdUDPResolver.this);
                }
            });
        } else {
            resolving = false;
        }
    }

    /**
     * Empties the cache first so that answers after the stop are resolved again rather than read
     * from cache; stop(0) ends the browse registered under client tag 0.
     */
    public void clear() {
        L.i(TAG, "network change, should clear cache.");
        discoveryInfoMap.clear();
        stop(0);
    }

    /**
     * Parses DNS-SD TXT record bytes into key-to-value pairs; on a parse error, whatever entries
     * were read before it stay in the returned map.
     */
    public synchronized Map<String, byte[]> getProperties(byte[] recordBytes) {
        Map<String, byte[]> map = new HashMap<>();
        try {
            ByteWrangler.readProperties(map, recordBytes);
        } catch (Exception e) {
            L.w(TAG, "getProperties failed: ", e);
        }
        return map;
    }

    /**
     * Only non-null parse results are cached, with the current elapsed-realtime stamp; afterwards
     * the queue moves on if no resolve is in progress.
     */
    private void resolveSuccess(String serviceName, String hostIp, int port, Map<String, byte[]> properties) {
        MatterDiscoveryInfo info = DiscoveryInfoParser.parse(properties, hostIp, port);
        if (info != null) {
            discoveryInfoMap.put(serviceName, new Pair<>(info, SystemClock.elapsedRealtime()));
        }
        handleSuccess(info);
        if (!resolving) {
            resolveNextInQueue();
        }
    }


    @Override
    public void handleServiceBrowse(String[] serviceNames, String regType, long interfaceIndex, long errorCode) {
        L.d(TAG, " found " + interfaceIndex);
        for (String serviceName : serviceNames) {
            L.d(TAG, "-- -found service " + serviceName);
            Pair<MatterDiscoveryInfo, Long> infoPair = discoveryInfoMap.get(serviceName);
            if (infoPair == null) {
                pendingNsdServiceSet.add(serviceName + SEPARATOR + regType);
            } else {
                if (SystemClock.elapsedRealtime() - infoPair.second > cacheTimeout) {
                    pendingNsdServiceSet.add(serviceName + SEPARATOR + regType);
                }
                MatterDiscoveryInfo discoveryInfo = infoPair.first;
                L.d(TAG, "return cached info: " + discoveryInfo);
                handleSuccess(discoveryInfo);
            }
        }
        if (!resolving) {
            resolveNextInQueue();
        }
    }

    @Override
    public void handleServiceResolve(String serviceName, String regType, String hostName, String address, int port, Map<String, byte[]> recordMap, long interfaceIndex, long errorCode) {
        // Cleared before the address check so that both the success and the failure path continue
        // the queue.
        resolving = false;

        String hostIp = getIPv4Address(address);
        // The filtered address is only a check; address itself is passed on. A filtered address
        // is handled as a resolve failure.
        if (hostIp == null) {
            L.e(TAG, " illegal ip address.");
            onResolveFailed(serviceName, "illegal ip address");
        } else {
            resolveSuccess(serviceName, address, port, recordMap);
        }
    }

    @Override
    public void onResolveFailed(String serviceName, String errorMsg) {
        // Falls back to a JmDNS query for the same name before moving on to the next queued
        // service.
        resolving = false;
        requestJmDns(serviceName);
        if (!resolving) {
            resolveNextInQueue();
        }
    }

    @Override
    public void serviceAdded(ServiceEvent event) {
        L.d(TAG, "serviceAdded: " + event.getName());
        // serviceAdded only triggers a resolution request for the name; the full record arrives in
        // serviceResolved.
        requestJmDns(event.getName());
    }

    @Override
    public void serviceRemoved(ServiceEvent event) {
        L.d(TAG, "serviceRemoved: " + event.getName());
    }


    @Override
    public void serviceResolved(ServiceEvent event) {
        ServiceInfo jServiceInfo = event.getInfo();
        String serviceName = jServiceInfo.getName();
        int port = jServiceInfo.getPort();
        String ipv4 = null;
        String ipv6 = null;
        InetAddress[] hostAddresses = jServiceInfo.getInetAddresses();
        if (hostAddresses != null) {
            for (InetAddress hostAddress : hostAddresses) {
                String hostIp = hostAddress.getHostAddress();
                if (hostAddress instanceof Inet4Address) {
                    if (hostIp != null && !hostIp.contains("192.168.1.254")) {
                        ipv4 = hostIp;
                    }
                } else {
                    ipv6 = hostIp;
                }
            }
        }
        Map<String, byte[]> recordMap;
        // Without TXT data, a null map is handed to the parser.
        if (jServiceInfo.hasData()) {
            recordMap = getProperties(jServiceInfo.getTextBytes());
        } else {
            recordMap = null;
        }
        String ip = TextUtils.isEmpty(ipv4) ? ipv6 : ipv4;
        L.d(TAG, "serviceResolved: " + jServiceInfo + " - ip: " + ip);
        resolveSuccess(serviceName, ip, port, recordMap);
    }

    /**
     * Only one listener is kept, and a new registration replaces the previous one.
     */
    public void setListener(IHostAddressListener listener) {
        L.i(TAG, "register udp listener");
        this.listener = listener;
    }

    public void unsetListener() {
        L.i(TAG, "unregister udp listener");
        this.listener = null;
    }

    /**
     * synchronized only covers queuing the task; the browse and JmDNS setup run later on the
     * single-thread executor.
     */
    public synchronized void start(String serviceType, long clientTag, long interfaceIndex) {
        L.i(TAG, " **start browse**");
        ThingExecutor.getInstance().executeSingleThread(new Runnable() {
            @Override
            public void run() {
                serviceBrowser.browse(serviceType, clientTag, interfaceIndex, NsdUDPResolver.this);
                createJmDns();
            }
        });
    }

    public void stop(long clientTag) {
        L.i(TAG, "stop browse");
        Runnable stopTask = new Runnable() {
            @Override
            public void run() {
                if (serviceBrowser != null) {
                    serviceBrowser.stopBrowse(clientTag, NsdUDPResolver.this);
                }
                stopJmDns();
            }
        };
        // Stops now, and again after a start task that may still wait on the single thread.
        stopTask.run();
        ThingExecutor.getInstance().executeSingleThread(stopTask);
    }

    /**
     * The JmDNS instance is kept, so the next createJmDns reuses it and only takes the lock and
     * adds the listener again.
     */
    private void stopJmDns() {
        if (mJmdns != null) {
            if (lock.isHeld()) {
                lock.release();
            }
            init = false;
            mJmdns.removeServiceListener(UDP_SERVICE_TYPE, this);
        }
    }

}
