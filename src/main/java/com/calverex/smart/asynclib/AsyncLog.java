/*
 * Shared instance that forwards error messages to Android's Log.e.
 */
package com.calverex.smart.asynclib;

import android.util.Log;

public class AsyncLog {
    public static final AsyncLog asyncLog = new AsyncLog();

    public void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
