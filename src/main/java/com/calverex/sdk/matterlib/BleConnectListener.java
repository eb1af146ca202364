/*
 * Drives the BLE leg of a pairing attempt once the device search has matched a BLE advertisement.
 * An error is forwarded to the owning ConnectMatterDevice. On connection, it builds a BLE
 * DiscoveryResult from the stored DiscoveryBean and the handler's discriminator, and hands it on
 * to node id allocation.
 */
package com.calverex.sdk.matterlib;

import static com.calverex.sdk.matterlib.ConnectMatterDevice.TAG;

import com.calverex.sdk.matter.control.ThingMatterController;
import com.calverex.sdk.matter.discover.bean.DiscoveryBean;
import com.calverex.sdk.matter.util.CountdownUtil;
import com.calverex.sdk.matter.util.RecordPairLog;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.sdk.api.IDiscoveryServiceListener;
import com.calverex.smart.sdk.bean.DiscoveryResult;

public class BleConnectListener implements IDiscoveryServiceListener {

    public final DeviceSearchHandler handler;
    public final DiscoveryBean discoveryBean;
    /**
     * True when the DiscoveryBean reported no device type; such a device is never flagged as a
     * thing device to the controller.
     */
    public final boolean isOldDevice;

    public BleConnectListener(DeviceSearchHandler handler, DiscoveryBean discoveryBean, boolean isOldDevice) {
        this.handler = handler;
        this.discoveryBean = discoveryBean;
        this.isOldDevice = isOldDevice;
    }

    @Override
    public void onError(String errorCode, String errorMessage) {
        L.i(TAG, "Ble service connect error");
        ConnectMatterDevice.notifyError(handler.connectMatterDevice, errorCode, errorMessage);
    }

    @Override
    public void onServiceConnected(DiscoveryResult.BleDiscoveryResult bleResult) {
        // Once the shared countdown has expired, the timeout error has already been reported, so a
        // late connection is dropped.
        if (CountdownUtil.INSTANCE.isTimeout()) {
            return;
        }
        L.i(TAG, "Ble service connected ");
        RecordPairLog.INSTANCE.deviceKind = "Scan_BLE";

        DiscoveryResult result = new DiscoveryResult();
        result.discoveryType = DiscoveryResult.DiscoveryType.BLE;
        result.isThingMatter = discoveryBean.isThingMatter();
        result.isBLEGateway = discoveryBean.isBLEGateway;
        result.deviceType = discoveryBean.getDeviceType();
        // The discriminator from the setup payload, held by the handler, replaces whatever the
        // incoming BLE result carried.
        bleResult.discriminator = handler.discriminator;
        result.bleResult = bleResult;
        // Thing pairing is enabled only for a device that is both new and thing matter; an old
        // device gives false even when isThingMatter() is true.
        ThingMatterController.INSTANCE.setPairThingDevice(!isOldDevice && discoveryBean.isThingMatter());
        ConnectMatterDevice.applyNodeId(handler.connectMatterDevice, result, handler.spaceId, handler.setupPayload);
    }
}
