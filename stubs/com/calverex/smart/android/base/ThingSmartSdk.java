// Stand-in for the vendor SDK's base entry: the Application given to ThingHomeSdk.init (else the process's current one).
package com.calverex.smart.android.base;

import android.app.ActivityThread;
import android.app.Application;

import standin.Cloud;

public class ThingSmartSdk {
    public static Application getApplication() {
        if (Cloud.context instanceof Application) {
            return (Application) Cloud.context;
        }
        return ActivityThread.currentApplication();
    }
}
