package com.calverex.sdk.matterlib;

/**
 * Address a device reported after joining the network, kept for resolving its operational name.
 */
public class DeviceHint {
    public final String serviceName;
    public final String ip;
    public final String fallbackIp;
    public final int port;

    public DeviceHint(String serviceName, String ip, String fallbackIp, int port) {
        this.serviceName = serviceName;
        this.ip = ip;
        this.fallbackIp = fallbackIp;
        this.port = port;
    }

    @Override
    public String toString() {
        return "DeviceHint{" + serviceName + " ipv4=" + ip + " ipv6=" + fallbackIp + " port=" + port + "}";
    }
}
