package com.calverex.sdk.matterlib;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionUtil {
    /** Runtime permissions exist from Android 6; earlier a declared permission is always held. */
    public static boolean isPermissionDenied(Context context, String permission) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED;
    }
}
