/*
 * Every method ends in one of the two showToast overloads, which create a short toast and show it
 * at once; the other names forward their arguments unchanged, grouped by whether they take a
 * string resource id or literal text. Calls need a thread with a Looper, as the Toast API
 * requires.
 */
package com.zalrerix.tyw2concept.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts from a string resource or a text.
 */
public class ToastUtil {

    public static void showToast(Context context, int resId) {
        // The int overload treats the number as a string resource id, so a value that is not one
        // makes makeText throw Resources.NotFoundException.
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Overloads are chosen by the argument's compile-time type, so showText(context, R.string.x)
     * shows that string, not the number.
     */
    public static void showText(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showText(Context context, String text) {
        showToast(context, text);
    }

    public static void show(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showShort(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showTip(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showResource(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showToastById(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showToastRes(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showTextRes(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showMessage(Context context, String text) {
        showToast(context, text);
    }

    public static void showNotice(Context context, String text) {
        showToast(context, text);
    }

    public static void showToastMessage(Context context, String text) {
        showToast(context, text);
    }

    public static void showToastText(Context context, String text) {
        showToast(context, text);
    }
}
