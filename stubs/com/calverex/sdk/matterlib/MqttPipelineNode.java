// Stand-in for the vendor MQTT (cloud) transport of device commands: delivers to the simulated device when it is connected to the cloud.
package com.calverex.sdk.matterlib;

import com.calverex.smart.sdk.api.IThingDataCallback;

import java.util.Map;

import standin.MatterFabric;

public class MqttPipelineNode extends PipelineNode {
    public MqttPipelineNode(String devId) {
        super(devId);
    }

    public static boolean isMqttOnline(String devId) {
        MatterFabric.SimDevice d = MatterFabric.byDevId(devId);
        return d != null && d.mqttOnline;
    }

    @Override
    protected boolean isAvailable() {
        return isMqttOnline(devId);
    }

    @Override
    protected void send(String command, Map<String, Object> dpData, IThingDataCallback<String> callback) {
        MatterFabric.deliver(devId, dpData, callback);
    }
}
