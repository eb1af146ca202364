// Stand-in for the vendor home SDK: the Thread network (by its gateway) chosen for a device.
package com.calverex.smart.sdk.bean;

public class ThreadNetworkScanResult {
    public ThreadNetworkInfoBean networkInfo;
    public String gwId;

    public ThreadNetworkScanResult(ThreadNetworkInfoBean networkInfo, String gwId) {
        this.networkInfo = networkInfo;
        this.gwId = gwId;
    }
}
