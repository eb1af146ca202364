package com.calverex.sdk.ble.utils;

import com.calverex.sdk.blelib.utils.ILogPrinter;

/**
 * Log of the BLE protocol code; silent until a printer is set.
 */
public class BLog {
    private static volatile ILogPrinter printer;

    public static void setLogPrinter(ILogPrinter logPrinter) {
        printer = logPrinter;
    }

    public static void e(String tag, String msg) {
        ILogPrinter p = printer;
        if (p != null) {
            p.level_e(tag, msg);
        }
    }
}
