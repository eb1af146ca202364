package com.calverex.sdk.matterlib;

import com.calverex.smart.sdk.bean.DiscoveryResult;

public class MatterDeviceChecker {
    /** Matter device type of a bridge (aggregator), which is what a gateway announces. */
    private static final long AGGREGATOR_DEVICE_TYPE = 0x000E;

    /** Key of a node in the connection maps: controller fabric index and node id. */
    public static String buildOperationalName(long fabricIndex, long nodeId) {
        return String.format("%X-%016X", fabricIndex, nodeId);
    }

    /** Operational DNS-SD instance name of a node: compressed fabric id and node id. */
    public static String getDeviceAddress(long compressedFabricId, long nodeId) {
        return String.format("%016X-%016X", compressedFabricId, nodeId);
    }

    /** A device another fabric shares with this one: it announces an enhanced commissioning window. */
    public static boolean isShareDevice(DiscoveryResult result) {
        return result.discoveryType == DiscoveryResult.DiscoveryType.MDNS && result.mdnsResult != null
                && result.mdnsResult.isEnhanceCommissioningMethod();
    }

    public static boolean isGatewayDevice(DiscoveryResult result) {
        return result.isBLEGateway || result.mdnsResult != null && result.mdnsResult.deviceType == AGGREGATOR_DEVICE_TYPE;
    }

    public static boolean isMultipleFabricGateway(DiscoveryResult result) {
        return isShareDevice(result) && isGatewayDevice(result);
    }
}
