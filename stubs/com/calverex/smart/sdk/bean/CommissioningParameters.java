// Stand-in for the vendor home SDK: parameters of commissioning and activating a connected Matter device.
package com.calverex.smart.sdk.bean;

import com.calverex.sdk.matter.activator.SetupPayload;

public class CommissioningParameters {
    private DiscoveryResult discoveryResult;
    private ConnectResult connectResult;
    private SetupPayload setupPayload;
    private String ssid, password, token, gwId;
    private long spaceId, timeOut;

    public DiscoveryResult getDiscoveryResult() {
        return discoveryResult;
    }

    public ConnectResult getConnectResult() {
        return connectResult;
    }

    public SetupPayload getSetupPayload() {
        return setupPayload;
    }

    public String getSsid() {
        return ssid;
    }

    public String getPassword() {
        return password;
    }

    public String getToken() {
        return token;
    }

    public String getGwId() {
        return gwId;
    }

    public long getSpaceId() {
        return spaceId;
    }

    public long getTimeOut() {
        return timeOut;
    }

    public static class Builder {
        private final CommissioningParameters p = new CommissioningParameters();

        public Builder discoveryResult(DiscoveryResult discoveryResult) {
            p.discoveryResult = discoveryResult;
            return this;
        }

        public Builder connectDeviceResult(ConnectResult connectResult) {
            p.connectResult = connectResult;
            return this;
        }

        public Builder setupPayload(SetupPayload setupPayload) {
            p.setupPayload = setupPayload;
            return this;
        }

        public Builder ssid(String ssid) {
            p.ssid = ssid;
            return this;
        }

        public Builder password(String password) {
            p.password = password;
            return this;
        }

        public Builder token(String token) {
            p.token = token;
            return this;
        }

        public Builder gwId(String gwId) {
            p.gwId = gwId;
            return this;
        }

        public Builder spaceId(long spaceId) {
            p.spaceId = spaceId;
            return this;
        }

        public Builder timeOut(long timeOut) {
            p.timeOut = timeOut;
            return this;
        }

        public CommissioningParameters build() {
            return p;
        }
    }
}
