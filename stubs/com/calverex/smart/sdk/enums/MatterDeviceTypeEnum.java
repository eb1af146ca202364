// Stand-in for the vendor home SDK: Matter device network type.
package com.calverex.smart.sdk.enums;

public enum MatterDeviceTypeEnum {
    WIFI, THREAD, ON_NETWORK, UN_KNOW
}
