// Stand-in for the vendor BLE SDK's over-the-air reset of a BLE + Wi-Fi device (name as the SDK's obfuscation left it): factory-resets a simulated device in range that accepts the reset key.
package com.calverex.sdk.bluetooth;

import com.calverex.smart.android.ble.bean.ResetBleSetting;
import com.calverex.smart.sdk.api.IResultCallback;

import standin.MatterFabric;

public class qqdqbpb {
    public void bdpdqbp(ResetBleSetting setting, IResultCallback callback) {
        MatterFabric.post(() -> {
            MatterFabric.SimDevice d = setting == null ? null : MatterFabric.byBle(setting.address);
            if (d == null) {
                callback.onError("BLE_DEVICE_NOT_FOUND", "No BLE device in range with this address");
            } else if (setting.resetKey == null || setting.resetKey.isEmpty()) {
                callback.onError("RESET_KEY_INVALID", "Reset key is missing");
            } else {
                d.factoryReset();
                callback.onSuccess();
            }
        });
    }
}
