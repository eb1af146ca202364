// Stand-in for the vendor home SDK: outcome of connecting to a bound Matter device.
package com.calverex.smart.sdk.api;

public interface IMatterConnectedCallback {
    void onDeviceConnected(String devId);

    void onConnectionFailure(String devId, String error);
}
