// Stand-in for the vendor SDK's device list event (mode 0 added, 1 removed).
package com.calverex.smart.interior.event;

public class DeviceUpdateEventModel {
    public String devId;
    public int mode;

    public DeviceUpdateEventModel(String devId, int mode) {
        this.devId = devId;
        this.mode = mode;
    }
}
