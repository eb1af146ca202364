// Stand-in for the vendor BLE SDK's reset request (device address and the reset key from the cloud).
package com.calverex.smart.android.ble.bean;

public class ResetBleSetting {
    public String address;
    public String resetKey;

    public ResetBleSetting(String address, String resetKey) {
        this.address = address;
        this.resetKey = resetKey;
    }
}
