// Stand-in for the vendor home SDK: Basic Information attributes of a Matter device.
package com.calverex.smart.sdk.bean;

public class ThingMatterAttributeBasicInfo {
    public String vendorName;
    public int vendorId;
    public String productName;
    public int productId;
    public String nodeLabel;
    public String hardwareVersion;
    public String softwareVersion;
    public String serialNumber;
    public String uniqueId;

    @Override
    public String toString() {
        return "BasicInfo{vendor=" + vendorName + "(" + vendorId + "), product=" + productName + "(" + productId + "), label=" + nodeLabel
                + ", hw=" + hardwareVersion + ", sw=" + softwareVersion + ", sn=" + serialNumber + ", uniqueId=" + uniqueId + "}";
    }
}
