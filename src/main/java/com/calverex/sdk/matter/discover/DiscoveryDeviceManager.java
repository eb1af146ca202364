/*
 * One search runs at a time: searchDevice stores the payload, arms a main-thread timeout and
 * starts the BLE scanner and the mDNS resolver with this object as their listener. Each match
 * reaches every registered DeviceSearchListener as a DiscoveryBean. stopDiscovery undoes all of
 * this and clears the payload, so late scan or mDNS results are ignored. On timeout the search is
 * stopped first, then each listener gets a timeout error.
 */
package com.calverex.sdk.matter.discover;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;

import com.calverex.sdk.blescan.ScanLeBean;
import com.calverex.sdk.matter.activator.SetupPayload;
import com.calverex.sdk.matter.api.IHostAddressListener;
import com.calverex.sdk.matter.discover.bean.DiscoveryBean;
import com.calverex.sdk.matterlib.DeviceSearchListener;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.sdk.bean.DiscoveryResult;
import com.calverex.smart.sdk.bean.MatterDiscoveryInfo;
import com.calverex.smart.sdk.enums.MatterDeviceTypeEnum;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Searches a device for a setup payload over BLE (CHIPoBLE advertisements) and mDNS
 * (_matterc._udp) at once, matching the payload's discriminator and, when given, its vendor and
 * product ids.
 */
public enum DiscoveryDeviceManager implements MatterBleScanner.ScanListener, IHostAddressListener {
    INSTANCE;

    private static final String TAG = "thing_matter DiscoveryDeviceManager";
    private static final ParcelUuid CHIP_UUID = ParcelUuid.fromString("0000FFF6-0000-1000-8000-00805F9B34FB");

    /**
     * A copy-on-write set, so listeners can be added, removed or cleared while a result or the
     * timeout is being delivered.
     */
    private final Set<DeviceSearchListener> listeners = new CopyOnWriteArraySet<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Each callback reads it once into a local, so a concurrent stop that clears it cannot make it
     * null in the middle of a check.
     */
    private volatile SetupPayload payload;
    private final Runnable timeout = () -> {
        stopDiscovery(1001L);
        for (DeviceSearchListener listener : listeners) {
            listener.onError("3007", "search device timeout");
        }
    };

    public void registerSearchListener(DeviceSearchListener listener) {
        listeners.add(listener);
    }

    public void unregisterSearchListener(DeviceSearchListener listener) {
        listeners.remove(listener);
    }

    public void searchDevice(long timeoutMs, SetupPayload setupPayload) {
        payload = setupPayload;
        // Cancels any pending timeout first, so a repeated search restarts the timer instead of
        // leaving two timeouts pending.
        handler.removeCallbacks(timeout);
        handler.postDelayed(timeout, timeoutMs);
        MatterBleScanner.INSTANCE.setScanCallback(this);
        MatterBleScanner.INSTANCE.startScan();
        NsdUDPResolver.INSTANCE.setListener(this);
        NsdUDPResolver.INSTANCE.start(NsdUDPResolver.SERVICE_TYPE_MATTER_UDP, 1001L, 0);
    }

    public void stopDiscovery(long clientTag) {
        handler.removeCallbacks(timeout);
        payload = null;
        MatterBleScanner.INSTANCE.stopScan();
        MatterBleScanner.INSTANCE.setScanCallback(null);
        NsdUDPResolver.INSTANCE.unsetListener();
        NsdUDPResolver.INSTANCE.stop(clientTag);
    }

    /** Ends a search and drops its listeners without reporting. */
    void cancel() {
        listeners.clear();
        stopDiscovery(1001L);
    }

    private static boolean matches(SetupPayload p, int discriminator, int vendorId, int productId) {
        // With a short discriminator only the upper 4 of the 12 bits are compared: 3892 (0xF34) >>
        // 8 = 15 matches a short value of 15. A vendor or product id of 0 in the payload matches
        // any value.
        boolean sameDiscriminator = p.discriminator.isShort ? discriminator >> 8 == p.discriminator.value : discriminator == p.discriminator.value;
        return sameDiscriminator && (p.vendorId == 0 || p.vendorId == vendorId) && (p.productId == 0 || p.productId == productId);
    }

    private void found(DiscoveryBean bean) {
        for (DeviceSearchListener listener : listeners) {
            listener.onDeviceFound(bean);
        }
    }

    @Override
    public void onScanResult2(boolean isConnectable, ScanRecord scanRecord, BluetoothDevice device) {
        SetupPayload p = payload;
        byte[] data = scanRecord == null ? null : scanRecord.getServiceData(CHIP_UUID);
        // Skips advertisements without service data for this UUID, with fewer than 8 bytes, with a
        // nonzero first byte, or that are not connectable.
        if (p == null || data == null || data.length < 8 || data[0] != 0 || !isConnectable) {
            return;
        }
        // Ids are little-endian: data[1] = 0x34 and data[2] = 0x1F give discriminator 0xF34 =
        // 3892, because the upper nibble of data[2] is dropped. Bytes 3-4 and 5-6 give the vendor
        // and product ids the same way.
        int discriminator = (data[1] & 0xFF) | (data[2] & 0x0F) << 8;
        int vendorId = (data[3] & 0xFF) | (data[4] & 0xFF) << 8;
        int productId = (data[5] & 0xFF) | (data[6] & 0xFF) << 8;
        if (!matches(p, discriminator, vendorId, productId)) {
            return;
        }
        // A device of this vendor appends its network type to the standard 8 bytes.
        MatterDeviceTypeEnum type = null;
        if (data.length > 8) {
            // Any other value leaves the type null, and the bean is then flagged as not this
            // vendor's device.
            type = data[8] == 1 ? MatterDeviceTypeEnum.WIFI : data[8] == 2 ? MatterDeviceTypeEnum.THREAD
                    : data[8] == 3 ? MatterDeviceTypeEnum.ON_NETWORK : null;
        }
        found(new DiscoveryBean(DiscoveryResult.DiscoveryType.BLE, new ScanLeBean(device, scanRecord, discriminator, vendorId, productId),
                type != null, type));
    }

    @Override
    public void onScanFailed2(int errCode) {
        L.w(TAG, "BLE scan failed: " + errCode + "; the search goes on over mDNS");
    }

    @Override
    public void hostAddress(MatterDiscoveryInfo info) {
        SetupPayload p = payload;
        // mDNS results need a nonzero commissioning mode and are never flagged as this vendor's
        // device.
        if (p != null && info.commissioningMode != 0 && matches(p, info.discriminator, info.vendorId, info.productId)) {
            found(new DiscoveryBean(DiscoveryResult.DiscoveryType.MDNS, info, false, null));
        }
    }
}
