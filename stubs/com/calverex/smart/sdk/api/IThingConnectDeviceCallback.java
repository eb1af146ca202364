// Stand-in for the vendor home SDK: outcome of a Matter connect run.
package com.calverex.smart.sdk.api;

import com.calverex.smart.sdk.bean.ConnectResult;
import com.calverex.smart.sdk.enums.MatterDeviceTypeEnum;

public interface IThingConnectDeviceCallback {
    void onConnected(ConnectResult result);

    void onError(String errorCode, String errorMessage);

    default void onFound(boolean isThingDevice, MatterDeviceTypeEnum type) {
    }
}
