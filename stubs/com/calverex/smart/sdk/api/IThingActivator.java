// Stand-in for the vendor home SDK: device activator (Wi-Fi set-up).
package com.calverex.smart.sdk.api;

public interface IThingActivator {
    void start();

    void stop();

    void onDestroy();
}
