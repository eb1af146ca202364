// Stand-in for the vendor home SDK: a device's Matter node on a fabric, as the cloud stores it.
package com.calverex.smart.sdk.bean;

public class DeviceNodeBean {
    public String devId;
    public long nodeId;
    public long fabricId;
}
