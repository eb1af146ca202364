/*
 * Receives each device found by a search, or an error code and message.
 */
package com.calverex.sdk.matterlib;

import com.calverex.sdk.matter.discover.bean.DiscoveryBean;

public interface DeviceSearchListener {
    void onDeviceFound(DiscoveryBean bean);

    void onError(String errorCode, String errorMessage);
}
