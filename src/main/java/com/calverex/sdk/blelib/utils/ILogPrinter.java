/*
 * Sink for tagged log messages at five levels; BLog forwards error messages here.
 */
package com.calverex.sdk.blelib.utils;

public interface ILogPrinter {
    void level_d(String tag, String msg);

    void level_e(String tag, String msg);

    void level_i(String tag, String msg);

    void level_v(String tag, String msg);

    void level_w(String tag, String msg);
}
