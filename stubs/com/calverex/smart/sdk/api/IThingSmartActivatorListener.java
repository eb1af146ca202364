// Stand-in for the vendor home SDK: Wi-Fi activation listener.
package com.calverex.smart.sdk.api;

import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.PauseStateData;

public interface IThingSmartActivatorListener {
    void onError(String errorCode, String errorMsg);

    void onActiveSuccess(DeviceBean devResp);

    void onStep(String step, Object data);

    void onActivatorStatePauseCallback(PauseStateData data);
}
