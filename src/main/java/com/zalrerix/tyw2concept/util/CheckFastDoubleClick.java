package com.zalrerix.tyw2concept.util;

import android.os.SystemClock;

/**
 * Each check answers true when it comes within its interval after the last call that answered
 * false; a true answer does not restart the interval.
 */
public class CheckFastDoubleClick {
    private static final long CLICK_INTERVAL = 500;
    private static final long BACK_INTERVAL = 2000;
    private static final long REQUEST_INTERVAL = 1000;
    private static long lastClick = -CLICK_INTERVAL;
    private static long lastBack = -BACK_INTERVAL;
    private static long lastRequest = -REQUEST_INTERVAL;

    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClick < CLICK_INTERVAL) return true;
        lastClick = now;
        return false;
    }

    public static synchronized boolean isDoubleBackPress() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastBack < BACK_INTERVAL) return true;
        lastBack = now;
        return false;
    }

    public static synchronized boolean isFastRequest() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastRequest < REQUEST_INTERVAL) return true;
        lastRequest = now;
        return false;
    }
}
