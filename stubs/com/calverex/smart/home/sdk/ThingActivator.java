// Stand-in for the vendor home SDK: one Wi-Fi (AP mode) activation; binds the robot in set-up mode to the token's home.
package com.calverex.smart.home.sdk;

import com.calverex.smart.home.sdk.builder.ActivatorBuilder;
import com.calverex.smart.sdk.api.IThingActivator;
import com.calverex.smart.sdk.bean.DeviceBean;

import standin.Cloud;

public class ThingActivator implements IThingActivator {
    private final ActivatorBuilder builder;
    private boolean stopped;

    ThingActivator(ActivatorBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void start() {
        stopped = false;
        Cloud.call(() -> Cloud.activate(builder.token), (DeviceBean bean) -> {
            if (!stopped) {
                builder.listener.onStep("device_bind_success", bean);
                builder.listener.onActiveSuccess(bean);
            }
        }, (code, message) -> Cloud.postDelayed(() -> {
            if (!stopped) {
                builder.listener.onError(code, message);
            }
        }, "NO_DEVICE".equals(code) ? builder.timeOut : 0));
    }

    @Override
    public void stop() {
        stopped = true;
    }

    @Override
    public void onDestroy() {
        stopped = true;
    }
}
