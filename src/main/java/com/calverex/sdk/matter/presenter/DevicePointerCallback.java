/*
 * Receives the controller's answer to one DevicePointerTask request and mirrors it into
 * ConnectionStateManager before forwarding it to the task's callback. A failure drops any cached
 * node under the operational name. A success stores a ConnectedNode built from the task's fabricId
 * and nodeId, the new pointer, and the devId looked up in the manager's operationalDeviceMap.
 */
package com.calverex.sdk.matter.presenter;

import chip.devicecontroller.GetConnectedDeviceCallbackJni;

import com.calverex.sdk.matter.presenter.connect.bean.ConnectedNode;
import com.calverex.sdk.matterlib.ConnectionStateManager;
import com.calverex.smart.android.common.utils.L;

public class DevicePointerCallback implements GetConnectedDeviceCallbackJni.GetConnectedDeviceCallback {
    private static final String TAG = "onlineManager DeviceOnlineManager";

    private final DevicePointerTask task;
    private final String operationalName;

    public DevicePointerCallback(DevicePointerTask task, String operationalDeviceName) {
        this.task = task;
        this.operationalName = operationalDeviceName;
    }

    @Override
    public void onConnectionFailure(long nodeId, Exception error) {
        L.w(TAG, "getConnectedDevicePointer onConnectionFailure fabricId=" + task.fabricId + " nodeId=" + task.nodeId, error);
        // Dropping the entry makes the next DevicePointerTask for this name find no cached node,
        // so it asks the controller again.
        ConnectionStateManager.getInstance().removeConnectedNode(operationalName);

        if (task.callback != null) {
            task.callback.onConnectionFailure(nodeId, error.getMessage());
        }
    }

    @Override
    public void onDeviceConnected(long devicePointer) {
        L.d(TAG, "getConnectedDevicePointer onDeviceConnected fabricId=" + task.fabricId + " nodeId=" + task.nodeId);
        // devId is null when the name was never registered through addOperationalDevice. The node
        // is still stored, but DevicePointerTask only reuses cached nodes whose devId is
        // non-empty.
        String devId = task.manager.operationalDeviceMap.get(operationalName);
        ConnectionStateManager.getInstance().addConnectedNode(operationalName,
                new ConnectedNode(task.fabricId, task.nodeId, devicePointer, operationalName, devId));
        if (task.callback != null) {
            task.callback.onDeviceConnected(devicePointer);
        }
    }
}
