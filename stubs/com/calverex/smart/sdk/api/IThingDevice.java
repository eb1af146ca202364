// Stand-in for the vendor home SDK: one device (data points, rename, remove).
package com.calverex.smart.sdk.api;

public interface IThingDevice {
    void registerDevListener(IDevListener listener);

    void unRegisterDevListener();

    void publishDps(String dps, IResultCallback callback);

    void renameDevice(String name, IResultCallback callback);

    void removeDevice(IResultCallback callback);

    void onDestroy();
}
