package com.calverex.sdk.matter.discover;

import com.calverex.sdk.matter.discover.ble.BleServiceConnectManager;
import com.calverex.sdk.matterlib.ControllerHolder;
import com.calverex.smart.android.base.ThingSmartSdk;

public enum BluetoothHelper {
    INSTANCE;

    /** Closes a CHIPoBLE link that is no longer needed; 0 stands for the open one. */
    public void onNotifyChipConnectionClosed(int connId) {
        int id = connId != 0 ? connId : BleServiceConnectManager.INSTANCE.getConnection();
        if (id != 0) {
            ControllerHolder.getInstance().getPlatform(ThingSmartSdk.getApplication()).getBLEManager().onCloseConnection(id);
        }
    }
}
