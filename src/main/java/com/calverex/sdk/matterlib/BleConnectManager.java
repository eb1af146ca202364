/*
 * Lazily creates one ConnectService bound to the SDK application the first time it is asked for,
 * through a holder class that the JVM initializes once, and hands it out as the BLE service
 * interface.
 */
package com.calverex.sdk.matterlib;

import com.calverex.sdk.ble.service.connect.ConnectService;
import com.calverex.smart.android.base.ThingSmartSdk;
import com.calverex.smart.android.ble.connect.api.IThingBleService;

public class BleConnectManager {
    private ConnectService connectService;

    private BleConnectManager() {
        connectService = new ConnectService(ThingSmartSdk.getApplication());
    }

    public static class InstanceHolder {
        private static final BleConnectManager INSTANCE = new BleConnectManager();

        public static BleConnectManager getInstance() {
            return INSTANCE;
        }
    }

    public static IThingBleService getBleService() {
        return InstanceHolder.getInstance().connectService;
    }
}
