// Stand-in for the vendor home SDK: the user's homes (list, create, change listeners).
package com.calverex.smart.home.sdk;

import com.calverex.smart.home.sdk.api.IThingHomeChangeListener;
import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.home.sdk.callback.IThingGetHomeListCallback;
import com.calverex.smart.home.sdk.callback.IThingHomeResultCallback;

import java.util.ArrayList;
import java.util.List;

import standin.Cloud;

public class ThingHomeManager {
    private final List<IThingHomeChangeListener> listeners = new ArrayList<>();

    public void queryHomeList(IThingGetHomeListCallback callback) {
        Cloud.call(() -> {
            List<HomeBean> list = new ArrayList<>();
            for (Cloud.Home h : Cloud.homes()) {
                list.add(ThingHome.bean(h));
            }
            return list;
        }, callback::onSuccess, callback::onError);
    }

    public void createHome(String name, double lon, double lat, String geoName, List<String> rooms, IThingHomeResultCallback callback) {
        Cloud.call(() -> ThingHome.bean(Cloud.createHome(name)), bean -> {
            callback.onSuccess(bean);
            for (IThingHomeChangeListener l : new ArrayList<>(listeners)) {
                l.onHomeAdded(bean.getHomeId());
            }
        }, callback::onError);
    }

    public void registerThingHomeChangeListener(IThingHomeChangeListener listener) {
        listeners.add(listener);
    }

    public void unRegisterThingHomeChangeListener(IThingHomeChangeListener listener) {
        listeners.remove(listener);
    }
}
