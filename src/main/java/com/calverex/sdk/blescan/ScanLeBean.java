/*
 * Immutable record of one matching advertisement, built by DiscoveryDeviceManager and carried
 * inside a BLE DiscoveryBean.
 */
package com.calverex.sdk.blescan;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;

/**
 * A CHIPoBLE advertisement: the device and the commissioning data it announces.
 */
public class ScanLeBean {
    public final BluetoothDevice device;
    public final ScanRecord scanRecord;
    /**
     * The 12-bit discriminator and the vendor and product ids exactly as read from the
     * advertisement's service data.
     */
    public final int discriminator;
    public final int vendorId;
    public final int productId;

    public ScanLeBean(BluetoothDevice device, ScanRecord scanRecord, int discriminator, int vendorId, int productId) {
        this.device = device;
        this.scanRecord = scanRecord;
        this.discriminator = discriminator;
        this.vendorId = vendorId;
        this.productId = productId;
    }
}
