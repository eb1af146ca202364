// Stand-in for the vendor home SDK: firmware upgrade info of a device.
package com.calverex.smart.android.device.bean;

public class UpgradeInfoBean {
    private final int upgradeStatus;
    private final int upgradeType;
    private final String currentVersion;
    private final String version;
    private final String desc;

    public UpgradeInfoBean(int upgradeStatus, int upgradeType, String currentVersion, String version, String desc) {
        this.upgradeStatus = upgradeStatus;
        this.upgradeType = upgradeType;
        this.currentVersion = currentVersion;
        this.version = version;
        this.desc = desc;
    }

    public int getUpgradeStatus() {
        return upgradeStatus;
    }

    public int getUpgradeType() {
        return upgradeType;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public String getVersion() {
        return version;
    }

    public String getDesc() {
        return desc;
    }
}
