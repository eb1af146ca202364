/*
 * Runs one Bluetooth LE scan at a time, filtered on service data under CHIP_UUID, and passes each
 * result or failure to a single registered ScanListener. startScan checks the scan permission and
 * asks for the adapter to be switched on if it is off. It then builds the shared inner
 * ScanCallback once and starts a low-latency scan; stopScan stops the scan registered with that
 * same callback. When the platform reports the scan as already started, the callback restarts it
 * once; on any other error it reports the code and stops. The listener must be set before
 * startScan for anything to be delivered.
 */
package com.calverex.sdk.matter.discover;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Build;
import android.os.ParcelUuid;

import androidx.annotation.RequiresApi;

import com.calverex.sdk.matterlib.PermissionUtil;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.sdk.ThingBaseSdk;

import java.util.ArrayList;

@RequiresApi
public enum MatterBleScanner {
    INSTANCE;

    private static final String TAG = "MatterBleScanner";
    private static final String CHIP_UUID = "0000FFF6-0000-1000-8000-00805F9B34FB";


    /**
     * Monitor for the double-checked creation of mInnerScanCallback; volatile on that field makes
     * the first unlocked read see a fully built callback.
     */
    private final Object mLock = new Object();
    private volatile ScanCallback mInnerScanCallback;
    private BluetoothAdapter mBluetoothAdapter;

    private ScanListener scanListener;

    /**
     * Cleared on the first already-started failure and never set back, so the stop-and-restart
     * path runs at most once per process.
     */
    private volatile boolean retryFlag = true;

    public interface ScanListener {
        void onScanFailed2(int errCode);

        void onScanResult2(boolean isConnectable, ScanRecord scanRecord, BluetoothDevice device);
    }

    @RequiresApi(value = Build.VERSION_CODES.JELLY_BEAN_MR2)
     private void createNewInnerScanCallback() {
        if (mInnerScanCallback == null) {
            synchronized (mLock) {
                if (mInnerScanCallback == null) {
                    mInnerScanCallback = new ScanCallback() {
                        @Override
                        public void onScanFailed(int errorCode) {
                            super.onScanFailed(errorCode);
                            L.e(TAG, "onScanFailed, errorCode = " + errorCode + ", retryFlag = " + retryFlag);
                            if (errorCode == SCAN_FAILED_ALREADY_STARTED && retryFlag) {
                                retryFlag = false;
                                // retry once
                                stopScan();
                                startScan();
                            } else {
                                if(scanListener != null){
                                    scanListener.onScanFailed2(errorCode);
                                }
                                stopScan();
                            }
                        }

                        @Override
                        public void onScanResult(int callbackType, ScanResult result) {
                            super.onScanResult(callbackType, result);
                            if(scanListener != null){
                                boolean isConnectable = true;
                                // Before Android O, ScanResult has no connectable flag, so every
                                // result is reported as connectable.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    isConnectable = result.isConnectable();
                                }
                                scanListener.onScanResult2(isConnectable, result.getScanRecord(), result.getDevice());
                            }

                        }
                    };
                }
            }
        }
    }

    /**
     * Cached after the first call; getDefaultAdapter returns null on devices without Bluetooth.
     */
    public BluetoothAdapter getBluetoothAdapter() {
        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        return mBluetoothAdapter;
    }


    public void setScanCallback(ScanListener scanListener) {
        this.scanListener = scanListener;
    }

    public void startScan() {
        try {
            // Returns without telling the listener, so a denied permission produces only a log
            // line.
            if (PermissionUtil.isPermissionDenied(ThingBaseSdk.getApplication(), Manifest.permission.BLUETOOTH_SCAN)) {
                L.e(TAG, "stopActivator no connect permission");
                return;
            }
            if (!getBluetoothAdapter().isEnabled()) {
                L.i(TAG, "BluetoothAdapter isEnabled = " + mBluetoothAdapter.isEnabled());
                // enable() only requests the switch and returns at once, so the adapter may still
                // be off when the scanner is fetched below.
                mBluetoothAdapter.enable();
            }
            L.i(TAG, "start scanning");

            createNewInnerScanCallback();
            ArrayList<ScanFilter> scanFilterList = new ArrayList<>();
            ScanFilter scanFilter = new ScanFilter.Builder()
                    .setServiceData(ParcelUuid.fromString(CHIP_UUID), null)
                    .build();
            scanFilterList.add(scanFilter);

            // scan in low latency mode
            ScanSettings scanSettings = new ScanSettings.Builder()
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                    .build();

            // getBluetoothLeScanner is null while Bluetooth is off, for example right after the
            // enable request above; this is reported to the listener as
            // SCAN_FAILED_INTERNAL_ERROR.
            if (mBluetoothAdapter.getBluetoothLeScanner() == null) {
                L.e(TAG, "startScan fail: BluetoothLeScanner is null");
                if (scanListener != null) {
                    scanListener.onScanFailed2(ScanCallback.SCAN_FAILED_INTERNAL_ERROR);
                }
                return;
            }
            mBluetoothAdapter.getBluetoothLeScanner().startScan(scanFilterList, scanSettings, mInnerScanCallback);

        } catch (Exception e) {
            L.e(TAG, "startScan fail: ", e);
        }

    }

    public void stopScan() {
        try {
            L.i(TAG, "stopBleScan");
            // Nothing is stopped if no scan callback has been created yet or the scanner is
            // unavailable.
            if (mInnerScanCallback != null && mBluetoothAdapter.getBluetoothLeScanner() != null) {
                mBluetoothAdapter.getBluetoothLeScanner().stopScan(mInnerScanCallback);
            }
        } catch (Exception e) {
            L.w(TAG, "stopBleScan ", e);
        }
    }


}
