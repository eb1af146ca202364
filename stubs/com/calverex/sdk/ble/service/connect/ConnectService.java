// Stand-in for the vendor BLE SDK's connection service (the radio side is the simulated world of standin.MatterFabric).
package com.calverex.sdk.ble.service.connect;

import android.content.Context;

import com.calverex.smart.android.ble.connect.api.IThingBleService;

public class ConnectService implements IThingBleService {
    private final Context context;

    public ConnectService(Context context) {
        this.context = context;
    }
}
