package com.zalrerix.tyw2concept.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalrerix.tyw2concept.module.application.MyApplication;

/**
 * App settings in the "settings" preferences. Saved Wi-Fi networks sit under "wifi_ssid"+i and
 * "wifi_pwd"+i, with "wifi_count" entries.
 */
public class SharePreferencesUtils {
    private static final String WIFI_COUNT = "wifi_count";

    private static SharedPreferences prefs() {
        return MyApplication.getInstance().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /** -1 when the key is absent. */
    public static int getInt(String key) {
        return prefs().getInt(key, -1);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void saveInt(String key, int value) {
        putInt(key, value);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    /** Index of the saved entry for this SSID, or -1. */
    public static int getWifiIndex(String ssid) {
        SharedPreferences sp = prefs();
        int count = sp.getInt(WIFI_COUNT, 0);
        for (int i = 0; i < count; i++) {
            if (ssid.equals(sp.getString("wifi_ssid" + i, null))) {
                return i;
            }
        }
        return -1;
    }

    /** Replaces the password of a saved SSID or adds a new entry. */
    public static void saveWifiPassword(String ssid, String password) {
        SharedPreferences sp = prefs();
        int index = getWifiIndex(ssid);
        SharedPreferences.Editor editor = sp.edit();
        if (index == -1) {
            index = sp.getInt(WIFI_COUNT, 0);
            editor.putInt(WIFI_COUNT, index + 1).putString("wifi_ssid" + index, ssid);
        }
        editor.putString("wifi_pwd" + index, password).apply();
    }
}
