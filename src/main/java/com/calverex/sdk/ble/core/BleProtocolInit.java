/*
 * Keeps one process-wide holder for the BLE layer's Android Context and its log printer. debugLog
 * decides what BLog receives: a printer that forwards each level to android.util.Log when
 * debugging, or null otherwise. debugLogWithLogPrinter stores a caller's printer first, so
 * debugLog forwards that one instead of building the default. getContext falls back to the SDK
 * application whenever no context has been set.
 */
package com.calverex.sdk.ble.core;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Keep;

import com.calverex.sdk.ble.utils.BLog;
import com.calverex.sdk.blelib.utils.ILogPrinter;
import com.calverex.smart.sdk.ThingBaseSdk;

@Keep
public class BleProtocolInit {
    private Context context;
    private ILogPrinter logPrinter;

    public static BleProtocolInit getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Passing false sends null to BLog but leaves logPrinter in place, so a later call with true
     * reuses it.
     */
    public void debugLog(boolean isDebug) {
        ILogPrinter printer = null;
        if (isDebug) {
            // Built only once, and a printer stored by debugLogWithLogPrinter is never replaced
            // here.
            if (logPrinter == null) {
                logPrinter = new ILogPrinter() {
                    @Override
                    public void level_d(String tag, String msg) {
                        Log.d(tag, msg);
                    }

                    @Override
                    public void level_e(String tag, String msg) {
                        Log.e(tag, msg);
                    }

                    @Override
                    public void level_i(String tag, String msg) {
                        Log.i(tag, msg);
                    }

                    @Override
                    public void level_v(String tag, String msg) {
                        Log.v(tag, msg);
                    }

                    @Override
                    public void level_w(String tag, String msg) {
                        Log.w(tag, msg);
                    }
                };
            }
            printer = logPrinter;
        }
        BLog.setLogPrinter(printer);
    }

    public void debugLogWithLogPrinter(boolean isDebug, ILogPrinter iLogPrinter) {
        logPrinter = iLogPrinter;
        debugLog(isDebug);
    }

    public Context getContext() {
        // The fallback runs again on each call until it yields a non-null value, including after
        // setContext(null).
        if (context == null) {
            context = ThingBaseSdk.getApplication();
        }
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * The JVM builds INSTANCE once, thread-safely, when this holder class is first initialized.
     */
    public static class InstanceHolder {
        public static final BleProtocolInit INSTANCE = new BleProtocolInit();

        public static BleProtocolInit get() {
            return INSTANCE;
        }
    }
}
