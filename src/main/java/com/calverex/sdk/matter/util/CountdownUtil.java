/*
 * Runs at most one pending timeout on the main looper. startCountdown replaces any pending timeout
 * and clears the flag. When the delay passes, the flag is set and the listener current at that
 * moment is called on the main thread.
 */
package com.calverex.sdk.matter.util;

import android.os.Handler;
import android.os.Looper;

/**
 * The one timeout of the running pairing step, on the main looper.
 */
public enum CountdownUtil {
    INSTANCE;

    public interface CountdownListener {
        void onCountdownTimeout();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean timeout;
    private volatile CountdownListener listener;
    private final Runnable expire = () -> {
        timeout = true;
        CountdownListener l = listener;
        if (l != null) {
            l.onCountdownTimeout();
        }
    };

    public void startCountdown(long timeoutMs) {
        handler.removeCallbacks(expire);
        timeout = false;
        handler.postDelayed(expire, timeoutMs);
    }

    public void stopCountdown() {
        // Cancels the pending timeout without touching the flag, so isTimeout keeps its last
        // value.
        handler.removeCallbacks(expire);
    }

    public boolean isTimeout() {
        return timeout;
    }

    public void setCountdownListener(CountdownListener listener) {
        this.listener = listener;
    }
}
