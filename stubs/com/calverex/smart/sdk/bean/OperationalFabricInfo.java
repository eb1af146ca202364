// Stand-in for the vendor home SDK: one fabric a Matter device belongs to.
package com.calverex.smart.sdk.bean;

public class OperationalFabricInfo {
    public int fabricIndex;
    public int vendorId;
    public long fabricId;
    public long nodeId;
    public String label;

    @Override
    public String toString() {
        return "Fabric{index=" + fabricIndex + ", vendorId=" + vendorId + ", fabricId=" + fabricId + ", nodeId=" + nodeId + ", label=" + label + "}";
    }
}
