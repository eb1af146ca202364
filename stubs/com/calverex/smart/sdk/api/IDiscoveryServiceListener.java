// Stand-in for the vendor home SDK: outcome of a BLE service connection to a found device.
package com.calverex.smart.sdk.api;

import com.calverex.smart.sdk.bean.DiscoveryResult;

public interface IDiscoveryServiceListener {
    void onError(String errorCode, String errorMessage);

    void onServiceConnected(DiscoveryResult.BleDiscoveryResult result);
}
