// Stand-in for the vendor home SDK: outcome of commissioning and activation.
package com.calverex.smart.sdk.api;

import com.calverex.smart.sdk.bean.DeviceBean;

public interface MatterActivatorCallback {
    void onError(String errorCode, String errorMessage);

    void onDeviceAttestationFailed(long nodeId, long errorCode, int attestationResult);

    void onActivatorSuccess(DeviceBean deviceBean);
}
