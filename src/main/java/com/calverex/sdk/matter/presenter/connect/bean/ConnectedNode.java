/*
 * An immutable record of one reached node: its fabric and node ids, the native device pointer, its
 * operational name and the app's device id.
 */
package com.calverex.sdk.matter.presenter.connect.bean;

public class ConnectedNode {
    public final long fabricId;
    public final long nodeId;
    public final long devicePointer;
    public final String operationalDeviceName;
    public final String devId;

    public ConnectedNode(long fabricId, long nodeId, long devicePointer, String operationalDeviceName, String devId) {
        this.fabricId = fabricId;
        this.nodeId = nodeId;
        this.devicePointer = devicePointer;
        this.operationalDeviceName = operationalDeviceName;
        this.devId = devId;
    }

    @Override
    public String toString() {
        // The pointer is printed in hex without a prefix; a pointer of 255 prints as "ff".
        return "ConnectedNode{" + operationalDeviceName + ", devId=" + devId + ", fabricId=" + fabricId + ", nodeId=" + nodeId
                + ", pointer=" + Long.toHexString(devicePointer) + "}";
    }
}
