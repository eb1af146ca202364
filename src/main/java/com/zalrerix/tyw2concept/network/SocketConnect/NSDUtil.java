/*
 * Finds a DNS-SD service on the local network through Android's NsdManager and hands its address
 * to the application's sub client. One lazily built instance starts discovery in its constructor.
 * Each newly found service name is recorded and resolved. A resolved service whose name contains
 * the user data's getNowSn() value has its host and port stored and connected to. The name list is
 * shared under a lock on the class by the discovery callback, the resolve failure path and
 * reset(), while connectToService() reuses the last stored address.
 */
package com.zalrerix.tyw2concept.network.SocketConnect;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.util.Log;

import com.zalrerix.tyw2concept.javabean.UserData;
import com.zalrerix.tyw2concept.module.application.MyApplication;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NSDUtil {
    private static String TAG = "NSDUtil";
    /**
     * Marked volatile so the double-checked null test in getInstance sees a fully built instance.
     */
    private static volatile NSDUtil instance;
    private NsdManager nsdManager;
    private NsdManager.DiscoveryListener discoveryListener;
    private ArrayList<String> foundServices = new ArrayList<>();
    /**
     * Last matching resolved address: null until a match and after reset(), and while null,
     * connectToService() does nothing.
     */
    private String hostAddress = null;
    private int port;

    /**
     * The first call builds the instance and so starts discovery, which means MyApplication must
     * already be available at that point.
     */
    public static final NSDUtil getInstance() {
        if (instance == null) {
            synchronized (NSDUtil.class) {
                if (instance == null) {
                    instance = new NSDUtil();
                }
            }
        }
        return instance;
    }

    private NSDUtil(){
        nsdManager = (NsdManager) MyApplication.getInstance().getApplicationContext().getSystemService(Context.NSD_SERVICE);
        startDiscovery();
    }

    private void startDiscovery(){
        discoveryListener = new NsdManager.DiscoveryListener() {
            @Override
            public void onStartDiscoveryFailed(String serviceType, int errorCode) {
                Log.e(TAG, "Discovery failed: Error code:" + errorCode);
            }

            @Override
            public void onStopDiscoveryFailed(String serviceType, int errorCode) {
                Log.e(TAG, "Discovery failed: Error code:" + errorCode);
            }

            @Override
            public void onDiscoveryStarted(String regType) {
                Log.d(TAG, "Service discovery started");
            }

            @Override
            public void onDiscoveryStopped(String serviceType) {
                Log.i(TAG, "Discovery stopped: " + serviceType);
            }

            @Override
            public void onServiceFound(NsdServiceInfo serviceInfo) {
                Log.d(TAG, "Service discovery success" + serviceInfo);
                synchronized (NSDUtil.class) {
                    // Names stay in foundServices until reset() or a failed resolve, so each name is
                    // resolved at most once per session unless its resolve fails.
                    if(serviceInfo != null && serviceInfo.getServiceName() != null){
                        // Avoid duplicate services
                        for (String name : foundServices) {
                            if (serviceInfo.getServiceName().equals(name)) {
                                return;
                            }
                        }
                        foundServices.add(serviceInfo.getServiceName());
                        // The name is added before resolving, so a second report of the same
                        // service that arrives during the resolve is ignored by the loop above.
                        nsdManager.resolveService(serviceInfo, new NsdManager.ResolveListener() {
                            @Override
                            public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
                                Log.e(TAG, "Resolve failed " + errorCode);
                                synchronized (NSDUtil.class) {
                                    // Removing the name lets a later report of the same service be
                                    // resolved again.
                                    foundServices.remove(serviceInfo.getServiceName());
                                }
                            }

                            @Override
                            public void onServiceResolved(NsdServiceInfo resolvedInfo) {
                                Log.e(TAG, "Resolve Succeeded. " + resolvedInfo);
                                UserData data = MyApplication.getInstance().getUserData();
                                // Only a service whose name contains the current getNowSn() value
                                // is used. For example, with the value "A1", a service named
                                // "node-A1" qualifies, while "node-B2" stays recorded but is never
                                // connected.
                                if (data.getNowSn() != null && resolvedInfo != null && resolvedInfo.getServiceName() != null && resolvedInfo.getHost() != null
                                        && resolvedInfo.getServiceName().contains(data.getNowSn())) {
                                    hostAddress = resolvedInfo.getHost().getHostAddress();
                                    port = resolvedInfo.getPort();
                                    // A host that fails the IPv4 check, such as an IPv6 address,
                                    // is not connected.
                                    if(isValidIp(hostAddress)){
                                        MyApplication.getInstance().getSubClient().connect(hostAddress, port);
                                    }else {
                                        // Forget the found service so it can be picked up again
                                        foundServices.remove(serviceInfo.getServiceName());
                                    }
                                }
                            }
                        });
                        try {
                            // Pauses 50 ms while still holding the lock, so a following
                            // onServiceFound waits at least this long before issuing its own
                            // resolve.
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onServiceLost(NsdServiceInfo serviceInfo) {
            }
        };
        nsdManager.discoverServices("_cleanpack_server._tcp", NsdManager.PROTOCOL_DNS_SD, discoveryListener);
    }

    private boolean isValidIp(String s) {
        if (s.length() < 7 || s.length() > 15 || "".equals(s)) {
            return false;
        }
        String rexp = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";
        Pattern pat = Pattern.compile(rexp);
        Matcher mat = pat.matcher(s);
        boolean matched = mat.find();
        if (matched) {
            // The split must give exactly four parts, each parsed as a number from 0 to 255; a
            // part that does not parse returns false.
            String[] ips = s.split("\\.");
            if (ips.length == 4) {
                try {
                    for (String ip : ips) {
                        if (Integer.parseInt(ip) < 0 || Integer.parseInt(ip) > 255) {
                            return false;
                        }
                    }
                } catch (Exception e) {
                    return false;
                }
                return true;
            } else {
                return false;
            }
        }
        // Reached only when the pattern found no match, so this returns false.
        return matched;
    }

    /**
     * Reconnects to the last matching address without waiting for a new resolve.
     */
    public void connectToService() {
        if (hostAddress != null) {
            MyApplication.getInstance().getSubClient().connect(hostAddress, port);
        }
    }

    /**
     * Clearing the names lets services reported again afterwards be resolved anew.
     */
    public void reset() {
        hostAddress = null;
        synchronized (NSDUtil.class) {
            foundServices.clear();
        }
        MyApplication.getInstance().getSubClient().disconnect();
    }

    /**
     * stopDiscovery clears the listener, so startDiscovery registers a fresh one.
     */
    public void restartDiscovery() {
        stopDiscovery();
        startDiscovery();
    }

    public void stopDiscovery() {
        // The null check plus clearing the field make repeated calls do nothing after the first.
        if(discoveryListener != null){
            nsdManager.stopServiceDiscovery(discoveryListener);
            discoveryListener = null;
        }
    }
}
