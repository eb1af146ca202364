// Stand-in for the vendor home SDK: outcome of a PASE session (device type and candidate networks).
package com.calverex.smart.sdk.bean;

import com.calverex.smart.sdk.enums.MatterDeviceTypeEnum;

import java.util.List;

public class EstablishResult {
    public MatterDeviceTypeEnum typeEnum;
    public long nodeId;
    public List<WiFiScanResult> wiFiScanResults;
    public ThreadNetworkScanResult threadNetworkScanResult;

    public EstablishResult(MatterDeviceTypeEnum typeEnum, long nodeId, List<WiFiScanResult> wiFiScanResults, ThreadNetworkScanResult threadNetworkScanResult) {
        this.typeEnum = typeEnum;
        this.nodeId = nodeId;
        this.wiFiScanResults = wiFiScanResults;
        this.threadNetworkScanResult = threadNetworkScanResult;
    }

    @Override
    public String toString() {
        return "EstablishResult{type=" + typeEnum + ", nodeId=" + nodeId + ", wifi=" + wiFiScanResults
                + ", threadGw=" + (threadNetworkScanResult == null ? null : threadNetworkScanResult.gwId) + "}";
    }
}
