// Stand-in for the vendor home SDK: common part of a discovered Matter device (PASE outcome and vendor uuid).
package com.calverex.smart.sdk.bean;

public class BaseDiscoveryInfo {
    public EstablishResult establishResult;
    public UuidInfo uuidInfo;
}
