/*
 * Finishes a THREAD pairing after the uuid read, and both outcomes end in handleDiscovery. On
 * success the result is marked thing matter and receives any non-empty uuid and product id. On
 * error a share device is marked as not thing matter, and the result goes on unchanged otherwise.
 */
package com.calverex.sdk.matterlib;

import static com.calverex.sdk.matterlib.ConnectMatterDevice.LOG_TAG;
import static com.calverex.sdk.matterlib.ConnectMatterDevice.TAG;

import android.text.TextUtils;
import android.util.Pair;

import com.calverex.sdk.matter.util.CountdownUtil;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.sdk.bean.BaseDiscoveryInfo;
import com.calverex.smart.sdk.bean.DiscoveryResult;
import com.calverex.smart.sdk.bean.UuidInfo;

public class UuidCallback implements IThingResultCallback<Pair<String, String>> {
    public final PairCallback pairCallback;

    public UuidCallback(PairCallback pairCallback) {
        this.pairCallback = pairCallback;
    }

    @Override
    public void onSuccess(Pair<String, String> uuidPair) {
        if (CountdownUtil.INSTANCE.isTimeout()) {
            return;
        }
        // first carries the uuid and second the product id.
        String newUuid = uuidPair.first;
        String newProductId = uuidPair.second;
        // Set even when both values are empty.
        pairCallback.nodeIdCallback.result.isThingMatter = true;
        if (!TextUtils.isEmpty(newUuid)) {
            BaseDiscoveryInfo bleResult = null;
            // Despite its name, bleResult holds whichever info matches the discovery type; for any
            // other type it stays null and the uuid is dropped.
            if (pairCallback.nodeIdCallback.result.discoveryType == DiscoveryResult.DiscoveryType.MDNS) {
                bleResult = pairCallback.nodeIdCallback.result.mdnsResult;
            } else if (pairCallback.nodeIdCallback.result.discoveryType == DiscoveryResult.DiscoveryType.BLE) {
                bleResult = pairCallback.nodeIdCallback.result.bleResult;
            }

            // An existing UuidInfo is updated in place; otherwise a new one is attached holding
            // the uuid.
            if (bleResult != null && bleResult.uuidInfo != null) {
                bleResult.uuidInfo.uuid = newUuid;
            } else {
                if (bleResult != null) {
                    UuidInfo uuidInfo = new UuidInfo();
                    bleResult.uuidInfo = uuidInfo;
                    uuidInfo.uuid = newUuid;
                }
            }
        }
        // An empty product id keeps whatever id the result already had.
        if (!TextUtils.isEmpty(newProductId)) {
            pairCallback.nodeIdCallback.result.thingProductId = newProductId;
        }
        ConnectMatterDevice.handleDiscovery(pairCallback.nodeIdCallback.connectMatterDevice, pairCallback.nodeIdCallback.result);
    }

    @Override
    public void onError(String errorCode, String errorMessage) {
        if (CountdownUtil.INSTANCE.isTimeout()) {
            return;
        }
        // Only share devices lose the thing matter flag on a failed read; other results keep
        // theirs.
        if (MatterDeviceChecker.isShareDevice(pairCallback.nodeIdCallback.result)) {
            pairCallback.nodeIdCallback.result.isThingMatter = false;
            L.i(LOG_TAG, "share device set thingMatter false");
        }
        L.i(TAG, "readThingUuid error: " + errorMessage);
        ConnectMatterDevice.handleDiscovery(pairCallback.nodeIdCallback.connectMatterDevice, pairCallback.nodeIdCallback.result);
    }
}
