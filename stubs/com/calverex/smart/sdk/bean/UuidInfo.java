// Stand-in for the vendor home SDK: vendor uuid read from a device.
package com.calverex.smart.sdk.bean;

public class UuidInfo {
    public String uuid;
}
