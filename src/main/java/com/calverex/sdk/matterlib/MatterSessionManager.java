/*
 * Looks up the device id for an operational name, then its cached bean, and asks the connect
 * manager for a connected pointer by fabric and node id. The null callback means only the
 * connection is made and no result comes back; a device with no cached bean is skipped.
 */
package com.calverex.sdk.matterlib;

import com.calverex.sdk.matter.presenter.ThingMatterDeviceConnectManager;
import com.calverex.smart.sdk.bean.ThingMatterDeviceBean;

/**
 * Opens a CASE session with a bound node unless one is open.
 */
public class MatterSessionManager {
    private static final MatterSessionManager INSTANCE = new MatterSessionManager();

    public static MatterSessionManager getInstance() {
        return INSTANCE;
    }

    public void ensureSession(String operationalDeviceName) {
        String devId = ThingMatterDeviceConnectManager.INSTANCE.getOperationalDeviceMap().get(operationalDeviceName);
        ThingMatterDeviceBean bean = MatterDeviceCache.getInstance().getMatterDeviceBean(devId);
        if (bean != null) {
            ThingMatterDeviceConnectManager.INSTANCE.getConnectedDevicePointer(bean.getFabricId(), bean.getNodeId(), null);
        }
    }
}
