/*
 * Converts dp and sp to pixels and reports screen size and density. All methods except
 * getScreenType and getStatusBarHeight read the system-wide display metrics; those two use the
 * given context's resources. The int forms round by adding 0.5 before truncating, and the float
 * forms return the unrounded product.
 */
package com.zalrerix.tyw2concept.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Unit conversions and screen metrics from the system display metrics.
 */
public class DensityUtil {

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int dp2px(float dp) {
        // 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px; the add-and-truncate rounds half up only
        // for non-negative values.
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int dip2px(float dp) {
        return dp2px(dp);
    }

    public static float dpToPx(float dp) {
        return dp * metrics().density;
    }

    public static int sp2px(float sp) {
        // scaledDensity includes the user's font size setting, so sp results follow it while dp
        // results do not.
        return (int) (sp * metrics().scaledDensity + 0.5f);
    }

    public static float spToPx(float sp) {
        return sp * metrics().scaledDensity;
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static float getDensity() {
        return metrics().density;
    }

    /** 0 for a screen up to 16:9, 1 for a longer one. */
    public static int getScreenType(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int longSide = Math.max(dm.widthPixels, dm.heightPixels);
        int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        // Cross-multiplying compares aspect ratios without division: 2340x1080 gives 21060 >
        // 17280, so 1; 1920x1080 gives 17280 = 17280, not greater, so 0. Orientation does not
        // matter because the long and short sides are taken.
        return longSide * 9 > shortSide * 16 ? 1 : 0;
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        // Looks up the framework dimension by name at run time; 0 when no such resource id exists.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
