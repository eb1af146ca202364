// Stand-in for the vendor home SDK: the device data cache (read straight from the cloud).
package com.calverex.smart.home.sdk;

import com.calverex.smart.sdk.bean.DeviceBean;

import java.util.List;

import standin.Cloud;

public class ThingDataManager {
    public List<DeviceBean> getHomeDeviceList(long homeId) {
        return ThingHome.beans(Cloud.homeDevices(homeId));
    }

    public DeviceBean getDeviceBean(String devId) {
        Cloud.Device d = Cloud.device(devId);
        return d == null ? null : Cloud.bean(d);
    }
}
