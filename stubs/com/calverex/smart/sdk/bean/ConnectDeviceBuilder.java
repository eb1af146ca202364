// Stand-in for the vendor home SDK: parameters of a Matter discover/connect run.
package com.calverex.smart.sdk.bean;

import com.calverex.sdk.matter.activator.SetupPayload;
import com.calverex.smart.sdk.api.IThingConnectDeviceCallback;
import com.calverex.smart.sdk.api.MatterDiscoveryCallback;

public class ConnectDeviceBuilder {
    private SetupPayload setupPayload;
    private long timeout;
    private long spaceId;
    private String gwId;
    private MatterDiscoveryCallback callback;
    private IThingConnectDeviceCallback connectCallback;

    public SetupPayload getSetupPayload() {
        return setupPayload;
    }

    public ConnectDeviceBuilder setSetupPayload(SetupPayload setupPayload) {
        this.setupPayload = setupPayload;
        return this;
    }

    public long getTimeout() {
        return timeout;
    }

    public ConnectDeviceBuilder setTimeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

    public long getSpaceId() {
        return spaceId;
    }

    public ConnectDeviceBuilder setSpaceId(long spaceId) {
        this.spaceId = spaceId;
        return this;
    }

    public String getGwId() {
        return gwId;
    }

    public ConnectDeviceBuilder setGwId(String gwId) {
        this.gwId = gwId;
        return this;
    }

    public MatterDiscoveryCallback getCallback() {
        return callback;
    }

    public ConnectDeviceBuilder setCallback(MatterDiscoveryCallback callback) {
        this.callback = callback;
        return this;
    }

    public IThingConnectDeviceCallback getConnectCallback() {
        return connectCallback;
    }

    public ConnectDeviceBuilder setConnectCallback(IThingConnectDeviceCallback connectCallback) {
        this.connectCallback = connectCallback;
        return this;
    }
}
