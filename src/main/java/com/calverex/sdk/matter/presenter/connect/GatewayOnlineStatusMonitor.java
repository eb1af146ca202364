package com.calverex.sdk.matter.presenter.connect;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Gateways of this vendor whose online state is followed.
 */
public enum GatewayOnlineStatusMonitor {
    INSTANCE;

    private final Set<String> gateways = new CopyOnWriteArraySet<>();

    public void addGateway(String devId) {
        gateways.add(devId);
    }

    public void removeGateway(String devId) {
        gateways.remove(devId);
    }
}
