// Stand-in for the vendor home SDK: a home with its own and its shared devices.
package com.calverex.smart.home.sdk.bean;

import com.calverex.smart.sdk.bean.DeviceBean;

import java.util.List;

public class HomeBean {
    private final long homeId;
    private final String name;
    private final List<DeviceBean> deviceList;
    private final List<DeviceBean> sharedDeviceList;

    public HomeBean(long homeId, String name, List<DeviceBean> deviceList, List<DeviceBean> sharedDeviceList) {
        this.homeId = homeId;
        this.name = name;
        this.deviceList = deviceList;
        this.sharedDeviceList = sharedDeviceList;
    }

    public long getHomeId() {
        return homeId;
    }

    public String getName() {
        return name;
    }

    public List<DeviceBean> getDeviceList() {
        return deviceList;
    }

    public List<DeviceBean> getSharedDeviceList() {
        return sharedDeviceList;
    }
}
