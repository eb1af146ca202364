// Stand-in for the vendor SDK's base: application, last known location and the SDK's event bus (greenrobot EventBus 2, subscribers found by method name).
package com.calverex.smart.sdk;

import android.app.Application;

import com.calverex.smart.android.base.ThingSmartSdk;

import de.greenrobot.event.EventBus;

public class ThingBaseSdk {
    private static volatile String latitude = "";
    private static volatile String longitude = "";

    public static Application getApplication() {
        return ThingSmartSdk.getApplication();
    }

    public static String getLatitude() {
        return latitude;
    }

    public static String getLongitude() {
        return longitude;
    }

    public static void setLocation(String lat, String lon) {
        latitude = lat;
        longitude = lon;
    }

    public static EventBus getEventBus() {
        return EventBus.getDefault();
    }
}
