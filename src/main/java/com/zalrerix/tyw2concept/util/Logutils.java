/*
 * Thin wrappers over android.util.Log that each check the shared isDebug flag on every call, so
 * changing it at run time silences or restores them all at once. The variants differ only in level
 * (verbose, debug or info) and in whether the caller supplies the tag or TAG is used.
 */
package com.zalrerix.tyw2concept.util;

import android.util.Log;

/**
 * Logcat output, written only while isDebug is set.
 */
public class Logutils {
    /**
     * Public and mutable. Setting it false drops all output, but callers still build their message
     * strings, since Java evaluates arguments before the call.
     */
    public static boolean isDebug = true;
    private static final String TAG = "tyw2concept";

    public static void log(String msg) {
        if (isDebug) Log.d(TAG, msg);
    }

    public static void logTag(String tag, String msg) {
        if (isDebug) Log.d(tag, msg);
    }

    public static void logTagged(String tag, String msg) {
        if (isDebug) Log.i(tag, msg);
    }

    public static void trace(String msg) {
        if (isDebug) Log.v(TAG, msg);
    }

    public static void debug(String msg) {
        if (isDebug) Log.d(TAG, msg);
    }

    public static void logDebug(String msg) {
        if (isDebug) Log.d(TAG, msg);
    }

    public static void info(String msg) {
        if (isDebug) Log.i(TAG, msg);
    }

    public static void logInfo(String msg) {
        if (isDebug) Log.i(TAG, msg);
    }

    public static void print(String msg) {
        if (isDebug) Log.i(TAG, msg);
    }
}
