/*
 * Discovers HTTP services on the local network over DNS-SD, resolves each newly named one, and
 * registers this device's own service on demand. initData gets the NsdManager and starts
 * discovery. onServiceFound drops names it has already seen, then either resolves the service at
 * once or queues it while another resolve is running. Both resolve callbacks call
 * resolveNextPending, which clears the busy flag and starts the next queued service. Each
 * title-bar tap registers a service on a free port. stopAndUnregister, run from onDestroy, stops
 * discovery and unregisters every listener still in the list.
 */
package com.zalrerix.tyw2concept.module.nsd;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.zalrerix.tyw2concept.module.base.BaseActivity;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;

public class NSDTestActivity extends BaseActivity{
    private static String TAG = "NSD";
    /**
     * Names already handled by onServiceFound. A name is added once and never removed, so a
     * service that is lost and found again is not resolved a second time.
     */
    private ArrayList<String> foundServiceNames = new ArrayList<>();
    private NsdManager nsdManager;
    private NsdManager.DiscoveryListener discoveryListener;
    private NsdManager.ResolveListener resolveListener;
    private NsdManager.RegistrationListener registrationListener;
    /**
     * Every registration listener handed to registerService, guarded by synchronizing on this
     * list. A listener whose registration fails removes itself.
     */
    private ArrayList<NsdManager.RegistrationListener> registrationListeners = new ArrayList<>();
    /**
     * FIFO queue of found services waiting for the current resolve to finish.
     */
    private ArrayList<NsdServiceInfo> pendingResolves = new ArrayList<>();
    /**
     * Set by resolve() and cleared by resolveNextPending when either resolve callback fires.
     */
    private boolean resolving;

    public void startDiscovery() {
        discoveryListener = new NsdManager.DiscoveryListener() {
            @Override
            public void onDiscoveryStarted(String s) {
                Log.d(TAG, "Service discovery started");
            }
            @Override
            public void onDiscoveryStopped(String s) {
                Log.i(TAG, "Discovery stopped: " + s);
            }
            @Override
            public void onServiceFound(NsdServiceInfo info) {
                Log.d(TAG, "Service discovery success" + info);
                // Linear scan by service name; a duplicate returns before it is recorded or
                // resolved.
                for (String name:foundServiceNames) {
                    if(info.getServiceName().equals(name)) return;
                }
                foundServiceNames.add(info.getServiceName());
                // Only one resolve runs at a time; services found meanwhile wait their turn.
                if (resolving) {
                    pendingResolves.add(info);
                    return;
                }
                resolve(info);
            }
            @Override
            public void onServiceLost(NsdServiceInfo info) {
                Log.e(TAG, "service lost" + info);
            }
            @Override
            public void onStartDiscoveryFailed(String s, int i) {
                Log.e(TAG, "Discovery failed: Error code:" + i);
                // With the listener cleared, stopAndUnregister skips stopServiceDiscovery.
                discoveryListener = null;
            }
            @Override
            public void onStopDiscoveryFailed(String s, int i) {
                Log.e(TAG, "Discovery failed: Error code:" + i);
                discoveryListener = null;
            }
        };
        nsdManager.discoverServices("_http._tcp", NsdManager.PROTOCOL_DNS_SD, discoveryListener);

    }

    public void createResolveListener() {
        resolveListener = new NsdManager.ResolveListener() {
            @Override
            public void onResolveFailed(NsdServiceInfo nsdServiceInfo, int i) {
                Log.e(TAG, "Resolve failed" + i);
                resolveNextPending();
            }
            @Override
            public void onServiceResolved(NsdServiceInfo serviceInfo) {
                Log.e(TAG, "Resolve Succeeded. " + serviceInfo);
                // The queue advances before this result is read, so the next service is already
                // being resolved while host, port and name are read here.
                resolveNextPending();

                NsdServiceInfo mService = serviceInfo;
                InetAddress host = mService.getHost();
                int port = mService.getPort();
                String serviceName = mService.getServiceName();

            }
        };
    }

    private void resolve(NsdServiceInfo info) {
        resolving = true;
        // A listener serves one resolve at a time, so each found service gets a new one.
        createResolveListener();
        // The lookup is asynchronous; it finishes in onServiceResolved or onResolveFailed, and
        // both of those drain the queue.
        nsdManager.resolveService(info, resolveListener);
    }

    private void resolveNextPending() {
        // Example: A is resolving when B and C are found, so B and C are queued. When A resolves,
        // the flag is cleared and B is removed and resolved, which sets the flag again. C waits
        // for B.
        resolving = false;
        if (!pendingResolves.isEmpty()) {
            resolve(pendingResolves.remove(0));
        }
    }

    public void registerService() {
        // Stays 0 if the socket cannot be opened; in that case registration still goes ahead with
        // port 0 after the toast.
        int localPort = 0;
        try {
            // Port 0 asks the OS for any free port. The socket is closed at once, so the port is
            // only recorded, not held.
            ServerSocket socket = new ServerSocket(0);
            localPort = socket.getLocalPort();
            socket.close();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "can not set port",0).show();
        }
        NsdServiceInfo serviceInfo  = new NsdServiceInfo();
        serviceInfo.setServiceName("测试NSD");
        serviceInfo.setServiceType("_http._tcp.");
        serviceInfo.setPort(localPort);
        registrationListener = new NsdManager.RegistrationListener() {
            @Override
            public void onRegistrationFailed(NsdServiceInfo nsdServiceInfo, int i) {
                synchronized (registrationListeners) {
                    // Removed so that stopAndUnregister does not try to unregister a listener
                    // whose registration never succeeded.
                    registrationListeners.remove(this);
                }
                Toast.makeText(getApplicationContext(), "Registration Failed",0).show();
            }
            @Override
            public void onUnregistrationFailed(NsdServiceInfo nsdServiceInfo, int i) {
                Toast.makeText(getApplicationContext(), "Unregistration Failed",0).show();
            }
            @Override
            public void onServiceUnregistered(NsdServiceInfo nsdServiceInfo) {
                Toast.makeText(getApplicationContext(), "Service Unregistered",0).show();
            }
            @Override
            public void onServiceRegistered(NsdServiceInfo nsdServiceInfo) {
                Toast.makeText(getApplicationContext(), "Service Registered",0).show();
            }
        };
        synchronized (registrationListeners) {
            // Added before registerService is called, so stopAndUnregister reaches it even if no
            // callback has arrived yet.
            registrationListeners.add(registrationListener);
        }
        nsdManager.registerService(serviceInfo, NsdManager.PROTOCOL_DNS_SD, registrationListener);
    }

    public void stopAndUnregister() {
        // Null before startDiscovery runs or after a discovery callback has failed.
        if(discoveryListener!=null) {
            nsdManager.stopServiceDiscovery(discoveryListener);
        }
        synchronized (registrationListeners) {
            for (NsdManager.RegistrationListener listener : registrationListeners) {
                nsdManager.unregisterService(listener);
            }
            // Cleared once all are unregistered, so a second call unregisters nothing.
            registrationListeners.clear();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopAndUnregister();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        nsdManager = (NsdManager) getApplicationContext().getSystemService(NSD_SERVICE);
        // Initial listener only; resolve() replaces it with a new one for each service.
        createResolveListener();
        startDiscovery();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setRightText("注册服务");
    }

    @Override
    protected void onTitleBarRightClick(View v) {
        super.onTitleBarRightClick(v);
        // Each tap builds a new registrationListener; every one is kept in registrationListeners
        // and unregistered in stopAndUnregister.
        registerService();
    }
}
