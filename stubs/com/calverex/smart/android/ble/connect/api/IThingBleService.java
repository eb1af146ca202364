// Stand-in for the vendor BLE SDK's service interface.
package com.calverex.smart.android.ble.connect.api;

public interface IThingBleService {
}
