package com.calverex.sdk.matterlib;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class BackgroundServiceStarter {
    /** Starts a service while the app is in the background; false when the system refuses the start. */
    public static boolean startService(Context context, Intent intent) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
            return true;
        } catch (IllegalStateException | SecurityException e) {
            return false;
        }
    }
}
