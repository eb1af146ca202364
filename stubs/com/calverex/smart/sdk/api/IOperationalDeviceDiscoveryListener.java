// Stand-in for the vendor home SDK: a bound Matter device became reachable or not.
package com.calverex.smart.sdk.api;

public interface IOperationalDeviceDiscoveryListener {
    void onChange(String devId, boolean discovered);
}
