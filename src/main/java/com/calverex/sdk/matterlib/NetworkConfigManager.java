package com.calverex.sdk.matterlib;

import com.calverex.smart.android.base.ThingSmartSdk;
import com.calverex.smart.android.common.utils.WiFiUtil;

/**
 * The Wi-Fi network the operational connections were made on.
 */
public class NetworkConfigManager {
    private static final NetworkConfigManager INSTANCE = new NetworkConfigManager();
    private volatile String ssid;

    public static NetworkConfigManager getInstance() {
        return INSTANCE;
    }

    public void clear() {
        ssid = null;
    }

    /** Takes the phone's current network. */
    public void reset() {
        ssid = WiFiUtil.getCurrentSSID(ThingSmartSdk.getApplication());
    }
}
