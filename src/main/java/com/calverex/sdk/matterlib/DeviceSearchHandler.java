/*
 * Listens to one device search started by startDiscover. On the first device reported, it stops
 * the search, unregisters itself and tells the caller's callbacks what was found, then branches on
 * discovery type. A BLE device is handed to BleServiceConnectManager with a BleConnectListener; an
 * mDNS device gets its DiscoveryResult built here and goes straight to node id allocation. The
 * final fields hold the search context that BleConnectListener reads as well.
 */
package com.calverex.sdk.matterlib;

import static com.calverex.sdk.matterlib.ConnectMatterDevice.LOG_TAG;
import static com.calverex.sdk.matterlib.ConnectMatterDevice.TAG;

import com.calverex.sdk.blescan.ScanLeBean;
import com.calverex.sdk.matter.activator.SetupPayload;
import com.calverex.sdk.matter.discover.DiscoveryDeviceManager;
import com.calverex.sdk.matter.discover.bean.DiscoveryBean;
import com.calverex.sdk.matter.discover.ble.BleServiceConnectManager;
import com.calverex.sdk.matter.util.CountdownUtil;
import com.calverex.sdk.matter.util.RecordPairLog;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.sdk.bean.DiscoveryResult;
import com.calverex.smart.sdk.bean.MatterDiscoveryInfo;
import com.calverex.smart.sdk.enums.MatterDeviceTypeEnum;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class DeviceSearchHandler implements DeviceSearchListener {

    public final ConnectMatterDevice connectMatterDevice;
    public final AtomicBoolean foundFlag;
    public final DiscoveryDeviceManager manager;
    public final int discriminator;
    public final long spaceId;
    public final SetupPayload setupPayload;

    public DeviceSearchHandler(ConnectMatterDevice connectMatterDevice, AtomicBoolean foundFlag, DiscoveryDeviceManager manager, int discriminator, long spaceId, SetupPayload setupPayload) {
        this.connectMatterDevice = connectMatterDevice;
        this.foundFlag = foundFlag;
        this.manager = manager;
        this.discriminator = discriminator;
        this.spaceId = spaceId;
        this.setupPayload = setupPayload;
    }

    @Override
    public void onDeviceFound(DiscoveryBean bean) {
        if (CountdownUtil.INSTANCE.isTimeout()) {
            return;
        }
        // Later devices reported by the same search are logged and ignored.
        if (foundFlag.get()) {
            L.w(LOG_TAG, "**扫描到相同的广播只处理第一个**");
            return;
        } else {
            foundFlag.set(true);
        }

        // Search and listener are shut down before pairing, so no further matches arrive for this
        // attempt.
        manager.stopDiscovery(1001L);
        manager.unregisterSearchListener(this);

        MatterEventLogger.record(LOG_TAG, "onFound");

        // a device without a reported type counts as an old device
        boolean isOldDevice = bean.getDeviceType() == null;

        L.i(TAG, "Current device " + (isOldDevice ? "is" : "is not") + " a old device");
        L.i(TAG, "found matter device....");

        if (ConnectMatterDevice.getDiscoveryCallback(connectMatterDevice) != null) {
            // onFound is invoked only when getUnimplementedMethods returns an empty list for the
            // callback's class; when the list names a method containing onFound, a warning is
            // logged instead.
            List<String> methodList = ClassMethodLister.getUnimplementedMethods(ConnectMatterDevice.getDiscoveryCallback(connectMatterDevice).getClass());
            L.i(TAG, "Current device " + (bean.isThingMatter() ? "is" : "is not") + " a thing matter device");
            if (methodList.size() == 0) {
                L.w(TAG, "The onFound method is implemented");
                // The first argument is true only for a new thing matter device; for example, a
                // bean with a null device type gives false even if isThingMatter() is true.
                ConnectMatterDevice.getDiscoveryCallback(connectMatterDevice).onFound(!isOldDevice && bean.isThingMatter(), bean.getDeviceType());
            } else {
                for (String method : methodList) {
                    if (method.contains("onFound")) {
                        L.w(TAG, "The onFound method is not implemented");
                    }
                }
            }
        }
        if (ConnectMatterDevice.getConnectCallback(connectMatterDevice) != null) {
            ConnectMatterDevice.getConnectCallback(connectMatterDevice).onFound(!isOldDevice && bean.isThingMatter(), bean.getDeviceType());
        }

        if (bean.getDiscoveryType() == DiscoveryResult.DiscoveryType.BLE) {
            L.i(TAG, "founded device by ble ");

            final BleConnectListener connectListener = new BleConnectListener(this, bean, isOldDevice);
            final ScanLeBean scanLeBean = (ScanLeBean) bean.getParseObject();
            // The listener is registered before the scan result is handled, so the connection
            // outcome reaches it.
            BleServiceConnectManager.INSTANCE.registerConnectServiceListener(connectListener);
            // A setupPinCode of 0 passes the whole scan bean and payload to
            // dealWithAutoScanResult; otherwise only the bean's Bluetooth device goes to
            // dealWithScanResult.
            if (setupPayload.setupPinCode == 0) {
                BleServiceConnectManager.INSTANCE.dealWithAutoScanResult(scanLeBean, setupPayload);
            } else {
                BleServiceConnectManager.INSTANCE.dealWithScanResult(scanLeBean.device);
            }
        } else if (bean.getDiscoveryType() == DiscoveryResult.DiscoveryType.MDNS) {
            L.i(TAG, "founded device by mdns ");
            MatterDiscoveryInfo matterDiscoveryInfo = (MatterDiscoveryInfo) bean.getParseObject();
            L.i(TAG, "Nsd discover success " + matterDiscoveryInfo);
            RecordPairLog.INSTANCE.deviceKind = "ON_NETWORK";

            L.i(TAG, "commissioning mode " + matterDiscoveryInfo.commissioningMode);

            final DiscoveryResult result = new DiscoveryResult();
            result.discoveryType = DiscoveryResult.DiscoveryType.MDNS;
            result.isThingMatter = bean.isThingMatter();
            result.thingActive = matterDiscoveryInfo.thingActive;
            // mDNS results start as UN_KNOW; the real type comes later from the establish result
            // set by PairCallback.
            result.deviceType = MatterDeviceTypeEnum.UN_KNOW;
            result.mdnsResult = matterDiscoveryInfo;
            // Overwrites vendor, product and discriminator in the shared setup payload with the
            // advertised values, so later readers of this payload see what the device announced.
            setupPayload.vendorId = matterDiscoveryInfo.vendorId;
            setupPayload.productId = matterDiscoveryInfo.productId;
            setupPayload.discriminator.value = matterDiscoveryInfo.discriminator;
            RecordPairLog.INSTANCE.multipleFabric = matterDiscoveryInfo.isEnhanceCommissioningMethod() ? "1" : "0";
            // A multiple-fabric gateway is rejected with an error, and no node id is requested for
            // it.
            if (MatterDeviceChecker.isMultipleFabricGateway(result)) {
                ConnectMatterDevice.notifyError(connectMatterDevice, "3060", "Multiple fabric not support gateway");
            } else {
                ConnectMatterDevice.applyNodeId(connectMatterDevice, result, spaceId, setupPayload);
            }
        }
    }

    @Override
    public void onError(String errorCode, String errorMessage) {
        L.e(LOG_TAG, "searchDevice error: " + errorMessage);
        // Discovery is stopped before the error is reported, and the listener is removed last.
        manager.stopDiscovery(1001L);
        ConnectMatterDevice.notifyError(connectMatterDevice, errorCode, errorMessage);
        manager.unregisterSearchListener(this);
    }
}
