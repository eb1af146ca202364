// Stand-in for the vendor home SDK: one home (detail with device lists).
package com.calverex.smart.home.sdk;

import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.home.sdk.callback.IThingHomeResultCallback;
import com.calverex.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

import standin.Cloud;

public class ThingHome {
    private final long homeId;

    ThingHome(long homeId) {
        this.homeId = homeId;
    }

    static List<DeviceBean> beans(List<Cloud.Device> devices) {
        List<DeviceBean> list = new ArrayList<>();
        for (Cloud.Device d : devices) {
            list.add(Cloud.bean(d));
        }
        return list;
    }

    static HomeBean bean(Cloud.Home h) {
        return new HomeBean(h.homeId, h.name, beans(Cloud.homeDevices(h.homeId)), beans(Cloud.sharedWithMe()));
    }

    public void getHomeDetail(IThingHomeResultCallback callback) {
        Cloud.call(() -> bean(Cloud.home(homeId)), callback::onSuccess, callback::onError);
    }
}
