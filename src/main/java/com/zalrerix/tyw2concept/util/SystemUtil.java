/*
 * Returns Build.BRAND, the brand declared by the device's system build, with no caching or
 * fallback.
 */
package com.zalrerix.tyw2concept.util;

import android.os.Build;

public class SystemUtil {

    public static String getBrand() {
        return Build.BRAND;
    }
}
