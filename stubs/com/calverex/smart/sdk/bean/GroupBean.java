// Stand-in for the vendor home SDK: device group bean.
package com.calverex.smart.sdk.bean;

public class GroupBean {
    private long id;
    private int deviceNum;

    public GroupBean(long id, int deviceNum) {
        this.id = id;
        this.deviceNum = deviceNum;
    }

    public long getId() {
        return id;
    }

    public int getDeviceNum() {
        return deviceNum;
    }
}
