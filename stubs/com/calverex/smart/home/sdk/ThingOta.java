// Stand-in for the vendor home SDK: firmware upgrade of one device (info, start, progress).
package com.calverex.smart.home.sdk;

import com.calverex.smart.sdk.api.IGetOtaInfoCallback;
import com.calverex.smart.sdk.api.IOtaListener;
import com.calverex.smart.sdk.api.IThingOta;

import standin.Cloud;

public class ThingOta implements IThingOta {
    private final String devId;
    private IOtaListener listener;

    ThingOta(String devId) {
        this.devId = devId;
    }

    @Override
    public void getOtaInfo(IGetOtaInfoCallback callback) {
        Cloud.call(() -> Cloud.otaInfo(devId), callback::onSuccess, callback::onFailure);
    }

    @Override
    public void setOtaListener(IOtaListener listener) {
        onDestroy();
        this.listener = listener;
        Cloud.listenOta(devId, listener, true);
    }

    @Override
    public void startOta() {
        Cloud.call(() -> Cloud.startOta(devId), ok -> { }, (code, message) -> {
            if (listener != null) {
                listener.onFailure(0, code, message);
            }
        });
    }

    @Override
    public void onDestroy() {
        if (listener != null) {
            Cloud.listenOta(devId, listener, false);
            listener = null;
        }
    }
}
