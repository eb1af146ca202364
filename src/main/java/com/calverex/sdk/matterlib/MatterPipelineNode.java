/*
 * Pipeline channel that sends a data-point map to a device over its Matter connection. It counts
 * as up only when the device is online and its bean is cached; it then fetches a connected device
 * pointer and hands the JSON-encoded map to the controller.
 */
package com.calverex.sdk.matterlib;

import com.alibaba.fastjson.JSON;
import com.calverex.sdk.matter.api.ConnectedDeviceCallback;
import com.calverex.sdk.matter.control.ThingMatterController;
import com.calverex.sdk.matter.presenter.ThingMatterDeviceConnectManager;
import com.calverex.smart.sdk.api.IThingDataCallback;
import com.calverex.smart.sdk.bean.ThingMatterDeviceBean;

import java.util.Map;

/**
 * Sends a vendor command to the device over its Matter session.
 */
public class MatterPipelineNode extends PipelineNode {
    public MatterPipelineNode(String devId) {
        super(devId);
    }

    @Override
    protected boolean isAvailable() {
        return ThingMatterDeviceConnectManager.INSTANCE.isOnline(devId) && MatterDeviceCache.getInstance().getMatterDeviceBean(devId) != null;
    }

    @Override
    protected void send(String command, Map<String, Object> dpData, IThingDataCallback<String> callback) {
        ThingMatterDeviceBean bean = MatterDeviceCache.getInstance().getMatterDeviceBean(devId);
        ThingMatterDeviceConnectManager.INSTANCE.getConnectedDevicePointer(bean.getFabricId(), bean.getNodeId(), new ConnectedDeviceCallback() {
            @Override
            public void onDeviceConnected(long devicePointer) {
                ThingMatterController.INSTANCE.sendCommand(devicePointer, JSON.toJSONString(dpData), callback);
            }

            @Override
            public void onConnectionFailure(long code, String error) {
                // A connection failure surfaces as this fixed code; PipelineNode then offers the
                // command to the next channel, or reports the code if none is left.
                callback.onError("3036", error);
            }
        });
    }
}
