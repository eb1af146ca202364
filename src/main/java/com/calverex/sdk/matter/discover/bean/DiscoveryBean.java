package com.calverex.sdk.matter.discover.bean;

import com.calverex.smart.sdk.bean.DiscoveryResult;
import com.calverex.smart.sdk.enums.MatterDeviceTypeEnum;

/**
 * A device found for the searched payload: over BLE (a ScanLeBean) or mDNS (a MatterDiscoveryInfo).
 */
public class DiscoveryBean {
    private final DiscoveryResult.DiscoveryType discoveryType;
    private final Object parseObject;
    private final boolean thingMatter;
    private final MatterDeviceTypeEnum deviceType;
    public boolean isBLEGateway;

    public DiscoveryBean(DiscoveryResult.DiscoveryType discoveryType, Object parseObject, boolean thingMatter, MatterDeviceTypeEnum deviceType) {
        this.discoveryType = discoveryType;
        this.parseObject = parseObject;
        this.thingMatter = thingMatter;
        this.deviceType = deviceType;
    }

    public DiscoveryResult.DiscoveryType getDiscoveryType() {
        return discoveryType;
    }

    public Object getParseObject() {
        return parseObject;
    }

    public boolean isThingMatter() {
        return thingMatter;
    }

    /** The type a device of this vendor announces; null for devices that announce none. */
    public MatterDeviceTypeEnum getDeviceType() {
        return deviceType;
    }
}
