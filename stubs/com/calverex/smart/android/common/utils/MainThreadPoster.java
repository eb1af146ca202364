// Stand-in for the vendor SDK's main-thread poster.
package com.calverex.smart.android.common.utils;

import android.os.Handler;
import android.os.Looper;

public enum MainThreadPoster {
    INSTANCE;

    public void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
