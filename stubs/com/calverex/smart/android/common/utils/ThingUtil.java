// Stand-in for the vendor SDK's app utilities (app name, process, foreground, resources by name, location distance).
package com.calverex.smart.android.common.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.util.List;

public class ThingUtil {
    /** Locations closer than this are the same place. */
    private static final double LOCATION_THRESHOLD_METERS = 1000;

    public static String getApplicationName(Context context) {
        if (context == null) {
            return "";
        }
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        return label == null ? "" : label.toString();
    }

    private static String processName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
        if (list != null) {
            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    public static boolean isMainProgress(Context context) {
        if (context == null) {
            return false;
        }
        String name = processName(context);
        return name == null || name.equals(context.getPackageName());
    }

    public static boolean isAppForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
        if (list != null) {
            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (info.pid == Process.myPid()) {
                    return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    public static String getString(Context context, String key, String defaultValue) {
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return id == 0 ? defaultValue : context.getString(id);
    }

    public static int getDrawableResId(Context context, String name, int defaultValue) {
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        if (id == 0) {
            id = context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
        }
        return id == 0 ? defaultValue : id;
    }

    /** True when the current position is known and the stored one is unknown or more than 1 km away. */
    public static boolean needUpdateLocation(String storedLat, String storedLon, String currentLat, String currentLon) {
        double[] current = parse(currentLat, currentLon);
        if (current == null) {
            return false;
        }
        double[] stored = parse(storedLat, storedLon);
        if (stored == null) {
            return true;
        }
        double dLat = Math.toRadians(current[0] - stored[0]);
        double dLon = Math.toRadians(current[1] - stored[1]);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(stored[0])) * Math.cos(Math.toRadians(current[0]))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a)) > LOCATION_THRESHOLD_METERS;
    }

    private static double[] parse(String lat, String lon) {
        try {
            double la = Double.parseDouble(lat);
            double lo = Double.parseDouble(lon);
            return Math.abs(la) <= 90 && Math.abs(lo) <= 180 ? new double[]{la, lo} : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
