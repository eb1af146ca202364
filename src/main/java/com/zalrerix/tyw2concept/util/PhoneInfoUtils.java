/*
 * Returns the brand the device's build declares, read straight from Build.BRAND.
 */
package com.zalrerix.tyw2concept.util;

import android.os.Build;

public class PhoneInfoUtils {

    public static String getPhoneBrand() {
        return Build.BRAND;
    }
}
