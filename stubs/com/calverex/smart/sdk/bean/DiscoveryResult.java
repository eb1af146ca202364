// Stand-in for the vendor home SDK: result of Matter device discovery and PASE (transport, type, node id).
package com.calverex.smart.sdk.bean;

import com.calverex.smart.sdk.enums.MatterDeviceTypeEnum;

public class DiscoveryResult {
    public enum DiscoveryType {
        BLE, MDNS
    }

    public DiscoveryType discoveryType;
    public boolean isThingMatter;
    public boolean isBLEGateway;
    public boolean thingActive;
    public MatterDeviceTypeEnum deviceType;
    public BleDiscoveryResult bleResult;
    public MatterDiscoveryInfo mdnsResult;
    public long nodeId;
    public String thingProductId;

    public static class BleDiscoveryResult extends BaseDiscoveryInfo {
        public int discriminator;
        public int connectionId;
    }
}
