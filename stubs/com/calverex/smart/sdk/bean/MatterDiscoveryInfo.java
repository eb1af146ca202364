// Stand-in for the vendor home SDK: a commissionable Matter device found over DNS-SD (address and TXT record fields).
package com.calverex.smart.sdk.bean;

public class MatterDiscoveryInfo extends BaseDiscoveryInfo {
    public String ipAddress;
    public int port;
    public int commissioningMode;
    public int discriminator;
    public int vendorId;
    public int productId;
    public long deviceType;
    public String deviceName;
    public boolean thingActive;

    public boolean isEnhanceCommissioningMethod() {
        return commissioningMode == 2;
    }

    @Override
    public String toString() {
        return "MatterDiscoveryInfo{ip=" + ipAddress + ", port=" + port + ", CM=" + commissioningMode + ", D=" + discriminator
                + ", VP=" + vendorId + "+" + productId + ", DT=" + deviceType + ", DN=" + deviceName + "}";
    }
}
