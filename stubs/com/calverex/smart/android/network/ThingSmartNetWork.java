// Stand-in for the vendor SDK's network module: the application context it works in.
package com.calverex.smart.android.network;

import android.content.Context;

import com.calverex.smart.android.base.ThingSmartSdk;

public class ThingSmartNetWork {
    public static Context getAppContext() {
        return ThingSmartSdk.getApplication();
    }
}
