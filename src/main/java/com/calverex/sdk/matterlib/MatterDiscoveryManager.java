/*
 * Resolves one bound node by name. It maps an operational name to a device id, takes that device's
 * compressed fabric id and node id, and asks NsdResolver to resolve the node's _matter._tcp.
 * instance. On a resolve callback it asks MatterSessionManager to ensure a session under the same
 * operational name.
 */
package com.calverex.sdk.matterlib;

import com.calverex.sdk.matter.discover.nsd.NsdResolver;
import com.calverex.sdk.matter.presenter.ThingMatterDeviceConnectManager;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.sdk.bean.ThingMatterDeviceBean;

import java.util.Map;

import chip.platform.ChipMdnsCallback;

/**
 * Looks a bound node up by its operational DNS-SD name and opens a session once it resolves.
 */
public class MatterDiscoveryManager {
    public static final String OPERATIONAL_SERVICE_TYPE = "_matter._tcp.";
    private static final MatterDiscoveryManager INSTANCE = new MatterDiscoveryManager();

    public static MatterDiscoveryManager getInstance() {
        return INSTANCE;
    }

    public void startDiscovery(String operationalDeviceName) {
        // The name may not be in the map; devId is then null, the cache returns null, and nothing
        // is resolved.
        String devId = ThingMatterDeviceConnectManager.INSTANCE.getOperationalDeviceMap().get(operationalDeviceName);
        ThingMatterDeviceBean bean = MatterDeviceCache.getInstance().getMatterDeviceBean(devId);
        if (bean == null) {
            return;
        }
        // With compressed fabric id 0x1 and node id 0x2A, the instance is
        // "0000000000000001-000000000000002A".
        String instanceName = MatterDeviceChecker.getDeviceAddress(
                ControllerHolder.getInstance().getCompressedFabricId(bean.getFabricId()), bean.getNodeId());
        NsdResolver.getInstance().resolve(instanceName, OPERATIONAL_SERVICE_TYPE, 0, 0, new ChipMdnsCallback() {
            @Override
            public void handleServiceResolve(String name, String type, String hostName, String address, int port,
                                             Map<String, byte[]> textEntries, long callbackHandle, long contextHandle) {
                L.i("thing_matter MatterDiscoveryManager", name + " resolved to " + address + ":" + port);
                // The resolved address and port are only logged; the session is requested by
                // operational name.
                MatterSessionManager.getInstance().ensureSession(operationalDeviceName);
            }

            @Override
            public void handleServiceBrowse(String[] names, String type, long callbackHandle, long contextHandle) {
            }
        });
    }
}
