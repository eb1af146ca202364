// Stand-in for the vendor home SDK: outcome of a Matter discover run.
package com.calverex.smart.sdk.api;

import com.calverex.smart.sdk.bean.DiscoveryResult;
import com.calverex.smart.sdk.enums.MatterDeviceTypeEnum;

public interface MatterDiscoveryCallback {
    void onError(String errorCode, String errorMessage);

    void onDiscovered(DiscoveryResult result);

    default void onFound(boolean isThingDevice, MatterDeviceTypeEnum type) {
    }
}
