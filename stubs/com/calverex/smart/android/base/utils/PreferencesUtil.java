// Stand-in for the vendor home SDK: its SharedPreferences helper.
package com.calverex.smart.android.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import standin.Cloud;

public class PreferencesUtil {
    private static SharedPreferences prefs() {
        return Cloud.context.getSharedPreferences("thing_preferences", Context.MODE_PRIVATE);
    }

    public static void set(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
