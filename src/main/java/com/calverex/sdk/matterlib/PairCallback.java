/*
 * Receives the PASE outcome for one node id. On success it stores the EstablishResult on the BLE
 * or mDNS part of the shared result. A THREAD device then reads its thing uuid through
 * ClusterHelper with a UuidCallback before handleDiscovery runs; any other type calls
 * handleDiscovery at once. Errors are forwarded unchanged.
 */
package com.calverex.sdk.matterlib;

import static com.calverex.sdk.matterlib.ConnectMatterDevice.LOG_TAG;

import com.calverex.sdk.matter.util.CountdownUtil;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.sdk.api.MatterDevicePairCallback;
import com.calverex.smart.sdk.bean.EstablishResult;
import com.calverex.smart.sdk.enums.MatterDeviceTypeEnum;

public class PairCallback implements MatterDevicePairCallback {
    public final NodeIdCallback nodeIdCallback;
    /**
     * Used to look up the controller's device pointer for the uuid read.
     */
    public final long nodeId;

    public PairCallback(NodeIdCallback nodeIdCallback, long nodeId) {
        this.nodeIdCallback = nodeIdCallback;
        this.nodeId = nodeId;
    }

    @Override
    public void matterPairSuccess(EstablishResult establishResult) {
        if (CountdownUtil.INSTANCE.isTimeout()) {
            return;
        }
        // Any discovery type other than BLE or MDNS stores no establish result.
        switch (nodeIdCallback.result.discoveryType) {
            case BLE:
                nodeIdCallback.result.bleResult.establishResult = establishResult;
                break;
            case MDNS:
                nodeIdCallback.result.mdnsResult.establishResult = establishResult;
                break;
        }
        long remoteDeviceId = ControllerHolder.getInstance().getDevicePointer(nodeId);
        // The device pointer is only used on the THREAD branch.
        if (establishResult.typeEnum == MatterDeviceTypeEnum.THREAD) {
            ClusterHelper.readThingUuid(remoteDeviceId, new UuidCallback(this));
        } else {
            ConnectMatterDevice.handleDiscovery(nodeIdCallback.connectMatterDevice, nodeIdCallback.result);
        }
    }

    @Override
    public void onError(String errorCode, String errorMessage) {
        L.i(LOG_TAG, "[establishPASEConnection ] pair device fail " + errorMessage);
        ConnectMatterDevice.notifyError(nodeIdCallback.connectMatterDevice, errorCode, errorMessage);
    }

    @Override
    public void onReadCommissioningInfo(int vendorId, int productId, int discriminatorValue, int customCommFlow) {
        nodeIdCallback.setupPayload.vendorId = vendorId;
        nodeIdCallback.setupPayload.productId = productId;
    }
}
