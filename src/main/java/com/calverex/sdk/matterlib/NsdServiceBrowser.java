/*
 * Starts and stops DNS-SD discovery for native callers, keyed by their client tag. browse replaces
 * any discovery already running for that tag, found instance names are passed back one at a time,
 * and stopBrowse ends the discovery and frees the tag.
 */
package com.calverex.sdk.matterlib;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import com.calverex.smart.android.common.utils.L;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import chip.platform.ChipMdnsCallback;

/**
 * DNS-SD browsing through NsdManager, one discovery per client tag; each found instance name is
 * reported to the callback.
 */
public class NsdServiceBrowser {
    private static final String TAG = "thing_matter NsdServiceBrowser";
    private final NsdManager nsdManager;
    /**
     * Holds the listener of the discovery running for each client tag.
     */
    private final Map<Long, NsdManager.DiscoveryListener> listeners = new ConcurrentHashMap<>();

    public NsdServiceBrowser(Context context) {
        nsdManager = (NsdManager) context.getApplicationContext().getSystemService(Context.NSD_SERVICE);
    }

    public void browse(String serviceType, long clientTag, long interfaceIndex, ChipMdnsCallback callback) {
        // Stops an earlier discovery for the same tag first, so at most one listener per tag stays
        // registered with NsdManager.
        stopBrowse(clientTag, callback);
        NsdManager.DiscoveryListener listener = new NsdManager.DiscoveryListener() {
            @Override
            public void onStartDiscoveryFailed(String type, int errorCode) {
                L.w(TAG, "start discovery of " + type + " failed: " + errorCode);
                // The two-argument remove drops the entry only if it still maps to this listener,
                // so a later browse for the same tag is not unregistered.
                listeners.remove(clientTag, this);
            }

            @Override
            public void onStopDiscoveryFailed(String type, int errorCode) {
                L.w(TAG, "stop discovery of " + type + " failed: " + errorCode);
            }

            @Override
            public void onDiscoveryStarted(String type) {
                L.i(TAG, "discovery of " + type + " started");
            }

            @Override
            public void onDiscoveryStopped(String type) {
                L.i(TAG, "discovery of " + type + " stopped");
            }

            @Override
            public void onServiceFound(NsdServiceInfo info) {
                // Each found instance is reported on its own, with the service type and interface
                // index that were given to browse; lost services are only logged.
                callback.handleServiceBrowse(new String[]{info.getServiceName()}, serviceType, interfaceIndex, 0);
            }

            @Override
            public void onServiceLost(NsdServiceInfo info) {
                L.i(TAG, "service lost: " + info.getServiceName());
            }
        };
        listeners.put(clientTag, listener);
        nsdManager.discoverServices(serviceType, NsdManager.PROTOCOL_DNS_SD, listener);
    }

    public void stopBrowse(long clientTag, ChipMdnsCallback callback) {
        // Removing before stopping frees the tag even when NsdManager rejects the stop, which it
        // does with IllegalArgumentException for a listener it no longer holds.
        NsdManager.DiscoveryListener listener = listeners.remove(clientTag);
        if (listener != null) {
            try {
                nsdManager.stopServiceDiscovery(listener);
            } catch (IllegalArgumentException e) {
                L.w(TAG, "stopBrowse: listener not registered");
            }
        }
    }
}
