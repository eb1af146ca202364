// Stand-in for the vendor home SDK: a bound device's Matter identity (node, fabric, access type).
package com.calverex.smart.sdk.bean;

import com.calverex.smart.sdk.enums.MatterDeviceTypeEnum;

public class ThingMatterDeviceBean {
    private String devId;
    private String matterDevUuid;
    private long nodeId;
    private String thingProductId;
    /** 0: a device of this vendor, 1: a device of another vendor. */
    private int accessType;
    private long fabricId;
    private MatterDeviceTypeEnum deviceTypeEnum;
    private String gwId;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getMatterDevUuid() {
        return matterDevUuid;
    }

    public void setMatterDevUuid(String matterDevUuid) {
        this.matterDevUuid = matterDevUuid;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public String getThingProductId() {
        return thingProductId;
    }

    public void setThingProductId(String thingProductId) {
        this.thingProductId = thingProductId;
    }

    public int getAccessType() {
        return accessType;
    }

    public void setAccessType(int accessType) {
        this.accessType = accessType;
    }

    public long getFabricId() {
        return fabricId;
    }

    public void setFabricId(long fabricId) {
        this.fabricId = fabricId;
    }

    public MatterDeviceTypeEnum getDeviceTypeEnum() {
        return deviceTypeEnum;
    }

    public void setDeviceTypeEnum(MatterDeviceTypeEnum deviceTypeEnum) {
        this.deviceTypeEnum = deviceTypeEnum;
    }

    public String getGwId() {
        return gwId;
    }

    public void setGwId(String gwId) {
        this.gwId = gwId;
    }

    public boolean isThingMatter() {
        return accessType == 0;
    }

    public boolean isBelongGateway() {
        return gwId != null && !gwId.isEmpty();
    }
}
