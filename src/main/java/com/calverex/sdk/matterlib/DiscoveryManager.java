/*
 * Browses _matter._tcp. operational services and matches the announced instance names against the
 * bound devices in ThingMatterDeviceConnectManager's operational map. Each match has its map key
 * recorded in seen, and a session is ensured for it the first time it appears. reset clears seen
 * and stops the browse, so after a restart every present node triggers ensureSession again.
 * getHighQualityDevices exposes a copy of seen.
 */
package com.calverex.sdk.matterlib;

import com.calverex.sdk.matter.discover.NsdManagerInstance;
import com.calverex.sdk.matter.presenter.ThingMatterDeviceConnectManager;
import com.calverex.smart.android.base.ThingSmartSdk;
import com.calverex.smart.android.common.utils.MainThreadPoster;
import com.calverex.smart.sdk.bean.ThingMatterDeviceBean;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import chip.platform.ChipMdnsCallback;

/**
 * Browses operational Matter services and keeps the bound nodes seen on the network (the
 * "high-quality" ones, reachable right now).
 */
public class DiscoveryManager implements ChipMdnsCallback {
    /**
     * The same tag is passed to browse and to stopBrowse, which pairs the stop with this browse.
     */
    private static final long CLIENT_TAG = 2001;
    private static final DiscoveryManager INSTANCE = new DiscoveryManager();
    /**
     * Holds keys of the operational device map, not instance names, so the add in
     * handleServiceBrowse is true at most once per node until reset.
     */
    private final Set<String> seen = new CopyOnWriteArraySet<>();
    private volatile boolean running;

    public interface DiscoveryCallback {
        void onComplete();
    }

    public static DiscoveryManager getInstance() {
        return INSTANCE;
    }

    /**
     * start and stop are synchronized together, so the running flag always agrees with whether a
     * browse was requested; repeated starts do not open a second browse.
     */
    public synchronized void start() {
        if (!running) {
            running = true;
            NsdManagerInstance.INSTANCE.getNsdManagerServiceBrowser(ThingSmartSdk.getApplication())
                    .browse(MatterDiscoveryManager.OPERATIONAL_SERVICE_TYPE, CLIENT_TAG, 0, this);
        }
    }

    public synchronized void stop() {
        if (running) {
            running = false;
            NsdManagerInstance.INSTANCE.getNsdManagerServiceBrowser(ThingSmartSdk.getApplication()).stopBrowse(CLIENT_TAG, this);
        }
    }

    /** Starts browsing again if it was paused by a reset. */
    public void resume() {
        start();
    }

    public void reset() {
        seen.clear();
        stop();
    }

    /**
     * onComplete is posted to the main thread right after browsing is restarted, not after any
     * device is found.
     */
    public void restart(DiscoveryCallback callback) {
        reset();
        start();
        MainThreadPoster.INSTANCE.post(callback::onComplete);
    }

    public Set<String> getHighQualityDevices() {
        // A copy is returned, so later adds or a reset do not change the caller's set.
        return new HashSet<>(seen);
    }

    @Override
    public void handleServiceBrowse(String[] instanceNames, String serviceType, long callbackHandle, long contextHandle) {
        for (Map.Entry<String, String> e : ThingMatterDeviceConnectManager.INSTANCE.getOperationalDeviceMap().entrySet()) {
            ThingMatterDeviceBean bean = MatterDeviceCache.getInstance().getMatterDeviceBean(e.getValue());
            if (bean == null) {
                continue;
            }
            // For a bean of a fabric this app does not administer, getCompressedFabricId gives 0,
            // so the expected name starts with sixteen zeros.
            String instance = MatterDeviceChecker.getDeviceAddress(
                    ControllerHolder.getInstance().getCompressedFabricId(bean.getFabricId()), bean.getNodeId());
            for (String name : instanceNames) {
                // Names are compared ignoring case because getDeviceAddress formats hex in upper
                // case, whatever case the service announces.
                if (instance.equalsIgnoreCase(name) && seen.add(e.getKey())) {
                    MatterSessionManager.getInstance().ensureSession(e.getKey());
                }
            }
        }
    }

    @Override
    public void handleServiceResolve(String instanceName, String serviceType, String hostName, String address, int port,
                                     Map<String, byte[]> textEntries, long callbackHandle, long contextHandle) {
    }
}
