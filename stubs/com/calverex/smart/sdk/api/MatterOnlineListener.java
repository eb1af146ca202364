// Stand-in for the vendor home SDK: online state of a bound Matter device.
package com.calverex.smart.sdk.api;

public interface MatterOnlineListener {
    void onChange(String deviceId, boolean isOnline);
}
