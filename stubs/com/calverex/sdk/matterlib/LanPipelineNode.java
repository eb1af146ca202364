// Stand-in for the vendor LAN transport of device commands: delivers to the simulated device when it is on the LAN.
package com.calverex.sdk.matterlib;

import com.calverex.smart.sdk.api.IThingDataCallback;

import java.util.Map;

import standin.MatterFabric;

public class LanPipelineNode extends PipelineNode {
    public LanPipelineNode(String devId) {
        super(devId);
    }

    public static boolean isLanOnline(String devId) {
        MatterFabric.SimDevice d = MatterFabric.byDevId(devId);
        return d != null && d.lanOnline && d.reachable;
    }

    @Override
    protected boolean isAvailable() {
        return isLanOnline(devId);
    }

    @Override
    protected void send(String command, Map<String, Object> dpData, IThingDataCallback<String> callback) {
        MatterFabric.deliver(devId, dpData, callback);
    }
}
