// Stand-in for the vendor home SDK: connections and online state of bound Matter devices.
package com.calverex.smart.sdk.api;

public interface IThingMatterDeviceConnectManager {
    void addOperationalDeviceDiscoveryListener(IOperationalDeviceDiscoveryListener listener);

    void connect(String devId, IMatterConnectedCallback callback);

    void disconnect(String devId);

    boolean isDiscovered(String devId);

    boolean isOnline(String devId);

    void registerMatterOnlineListener(MatterOnlineListener listener);

    void unregisterMatterOnlineListener(MatterOnlineListener listener);
}
