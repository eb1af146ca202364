package com.calverex.sdk.matter.model.bean;

/**
 * A node id issued by the cloud, with the CASE Authenticated Tags for the device's NOC.
 */
public class MatterNodeId {
    public long nodeId;
    public int[] cats;
}
