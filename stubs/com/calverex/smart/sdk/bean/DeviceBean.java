// Stand-in for the vendor home SDK: device bean (a snapshot of a cloud device).
package com.calverex.smart.sdk.bean;

import com.calverex.smart.android.device.bean.SchemaBean;

import java.util.Map;

public class DeviceBean {
    public String devId;
    private String productId;
    private String name;
    private Boolean online = Boolean.FALSE;
    private Map<String, Object> dps;
    public Boolean isShare = Boolean.FALSE;
    public String communicationId;
    public boolean isLocalOnline;
    public Boolean isVirtual = Boolean.FALSE;
    public boolean isBlueMesh;
    public boolean isSigMesh;
    public String meshId;
    public String uuid;
    public boolean tripartiteMatter;
    public Map<String, SchemaBean> schemaMap;

    public DeviceBean(String devId, String productId, String name, boolean online, boolean share, Map<String, Object> dps) {
        this.devId = devId;
        this.productId = productId;
        this.name = name;
        this.online = online;
        this.isShare = share;
        this.dps = dps;
    }

    public String getDevId() {
        return devId;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isTripartiteMatter() {
        return tripartiteMatter;
    }

    public String getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public Boolean getIsOnline() {
        return online;
    }

    public Map<String, Object> getDps() {
        return dps;
    }

    public void setDps(Map<String, Object> dps) {
        this.dps = dps;
    }
}
