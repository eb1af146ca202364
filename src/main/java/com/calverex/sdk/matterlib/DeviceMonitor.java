package com.calverex.sdk.matterlib;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Nodes whose session was lost; each is looked up again once until the monitor is reset.
 */
public class DeviceMonitor {
    private static final DeviceMonitor INSTANCE = new DeviceMonitor();
    private final Set<String> lostNodes = new CopyOnWriteArraySet<>();

    public static DeviceMonitor getInstance() {
        return INSTANCE;
    }

    public void onNodeRemoved(String operationalDeviceName) {
        if (lostNodes.add(operationalDeviceName)) {
            MatterDiscoveryManager.getInstance().startDiscovery(operationalDeviceName);
        }
    }

    public void reset() {
        lostNodes.clear();
    }
}
