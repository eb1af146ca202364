// Stand-in for the vendor device plugin's device queries, answered by the in-memory cloud (standin.MatterCloud).
package com.calverex.smart.interior.api;

import com.calverex.smart.sdk.api.IThingDataCallback;
import com.calverex.smart.sdk.bean.DeviceBean;

import standin.MatterCloud;
import standin.MatterFabric;

public class ThingSmartDevice {
    public void queryDev(String devId, IThingDataCallback<DeviceBean> callback) {
        MatterFabric.post(() -> {
            DeviceBean bean;
            try {
                bean = MatterCloud.queryDev(devId);
            } catch (MatterCloud.Failure e) {
                callback.onError(e.code, e.getMessage());
                return;
            }
            callback.onSuccess(bean);
        });
    }
}
