// Stand-in for the vendor home SDK: a connected (PASE-established) Matter device handed to commissioning.
package com.calverex.smart.sdk.bean;

import com.calverex.smart.sdk.enums.MatterDeviceTypeEnum;

public class ConnectResult {
    public enum DiscoveryType {
        BLE, MDNS
    }

    public DiscoveryType discoveryType;
    public MatterDeviceTypeEnum typeEnum;
    public String gwId;
    public String uuid;
    public String ipAddress;
    public int port;
    public boolean isThingMatter;
    public boolean thingActive;
    public long nodeId;
    public String thingProductId;
}
