// Stand-in for the vendor home SDK: one device; dp "102" carries commands to the simulated robot.
package com.calverex.smart.home.sdk;

import com.calverex.smart.sdk.api.IDevListener;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.smart.sdk.api.IThingDevice;

import java.util.List;

import standin.Cloud;

public class ThingDevice implements IThingDevice {
    private final String devId;
    private IDevListener listener;

    ThingDevice(String devId) {
        this.devId = devId;
    }

    @Override
    public void registerDevListener(IDevListener listener) {
        unRegisterDevListener();
        this.listener = listener;
        Cloud.listen(devId, listener);
    }

    @Override
    public void unRegisterDevListener() {
        if (listener != null) {
            Cloud.unlisten(devId, listener);
            listener = null;
        }
    }

    @Override
    public void publishDps(String dps, IResultCallback callback) {
        Cloud.call(() -> Cloud.publishDps(devId, dps), (List<String> updates) -> {
            callback.onSuccess();
            for (String update : updates) {
                Cloud.dispatch(devId, update);
            }
        }, callback::onError);
    }

    @Override
    public void renameDevice(String name, IResultCallback callback) {
        Cloud.call(() -> Cloud.renameDevice(devId, name), d -> callback.onSuccess(), callback::onError);
    }

    @Override
    public void removeDevice(IResultCallback callback) {
        Cloud.call(() -> Cloud.removeDevice(devId), d -> callback.onSuccess(), callback::onError);
    }

    @Override
    public void onDestroy() {
        unRegisterDevListener();
    }
}
