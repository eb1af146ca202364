/*
 * Resolves a device pointer for one fabricId and nodeId pair and reports it through the given
 * ConnectedDeviceCallback. It looks up the controller and fabric index in ControllerHolder and
 * builds the operational name from them. It reuses a cached ConnectedNode from
 * ConnectionStateManager while that node's session has not expired. Otherwise it asks the
 * controller for a pointer and lets DevicePointerCallback record and forward the outcome; the
 * manager reference gives that callback access to operationalDeviceMap.
 */
package com.calverex.sdk.matter.presenter;

import android.text.TextUtils;

import chip.devicecontroller.ChipDeviceController;

import com.calverex.sdk.matter.api.ConnectedDeviceCallback;
import com.calverex.sdk.matter.presenter.connect.bean.ConnectedNode;
import com.calverex.sdk.matterlib.ConnectionStateManager;
import com.calverex.sdk.matterlib.ControllerHolder;
import com.calverex.sdk.matterlib.MatterDeviceChecker;
import com.calverex.smart.android.common.utils.L;

public class DevicePointerTask implements Runnable {
    private static final String TAG = "onlineManager DeviceOnlineManager";

    public final long fabricId;
    public final long nodeId;
    public final ConnectedDeviceCallback callback;

    public final ThingMatterDeviceConnectManager manager;

    public DevicePointerTask(ThingMatterDeviceConnectManager manager, long fabricId, long nodeId, ConnectedDeviceCallback callback) {
        this.manager = manager;
        this.fabricId = fabricId;
        this.nodeId = nodeId;
        this.callback = callback;
    }

    @Override
    public void run() {
        L.d(TAG, "getConnectedDevicePointer fabricId=" + fabricId + ", nodeId=" + nodeId);
        ChipDeviceController chipDeviceController = ControllerHolder.getInstance().getController(fabricId);
        long fabricIndex = ControllerHolder.getInstance().getFabricIndex(fabricId);
        String operationalDeviceName = MatterDeviceChecker.buildOperationalName(fabricIndex, nodeId);
        if (chipDeviceController != null) {
            ConnectedNode connectedNode = ConnectionStateManager.getInstance().getConnectedNode(operationalDeviceName);
            // Only nodes with a non-empty devId qualify for reuse. An expired session removes the
            // node, so the request below starts from an empty cache entry.
            if (connectedNode != null && !TextUtils.isEmpty(connectedNode.devId)) {
                // 已经存在devicePointer
                L.v(TAG, "already has devicePointer: connectedNode=" + connectedNode);
                // 会话过期，清除。
                long devicePointer = connectedNode.devicePointer;
                boolean sessionExpired = ThingMatterCredentials.INSTANCE.sessionExpired(devicePointer);
                // With a null callback the early return is not taken, so a fresh pointer is
                // requested even when the cached session is still valid.
                if (!sessionExpired) {
                    if (callback != null) {
                        callback.onDeviceConnected(devicePointer);
                        return;
                    }
                }
                if (sessionExpired) {
                    L.i(TAG, "session expired, need to reconnect.");
                    ConnectionStateManager.getInstance().removeConnectedNode(operationalDeviceName);
                }
            }
        }

        if (chipDeviceController != null) {
            // The request completes asynchronously through DevicePointerCallback. Only an
            // exception thrown synchronously by this call reaches the catch, which reports the
            // fixed code 3999 with the exception text.
            try {
                // 获取 devicePointer
                chipDeviceController.getConnectedDevicePointer(nodeId, new DevicePointerCallback(this, operationalDeviceName));
            } catch (Exception e) {
                L.e(TAG, "getConnectedDevicePointer:", e);
                if (callback != null) {
                    callback.onConnectionFailure(3999L, e.toString());
                }
            }
        } else {
            // No controller is registered for this fabricId, so nothing is queried and failure
            // code 3028 is reported instead.
            L.w(TAG, "getConnectedDevicePointer DeviceController not initialized.");
            if (callback != null) {
                callback.onConnectionFailure(3028L, "DeviceController not initialized.");
            }
        }
    }
}
