/*
 * Keeps a PASE session from idling by reading the vendor ID attribute on endpoint 0 every five
 * seconds on the main looper. startKeeper cancels any earlier run and schedules the first read.
 * Each successful read schedules the next one, and stopKeeper ends the loop.
 */
package com.calverex.sdk.matter.presenter;

import android.os.Handler;
import android.os.Looper;

import chip.devicecontroller.ChipClusters;

import com.calverex.smart.android.common.utils.L;

/**
 * Keeps a PASE session busy between discovery and commissioning by reading an attribute every
 * few seconds.
 */
public enum PaseConnectionKeeper {
    INSTANCE;

    private static final long INTERVAL_MS = 5000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long devicePointer;
    /**
     * Every stop raises this counter. An answer reschedules only while the value it captured is
     * still current, so a late answer after a stop or restart cannot revive the old loop.
     */
    private int generation;
    private final Runnable ping = new Runnable() {
        @Override
        public void run() {
            final int gen = generation;
            new ChipClusters.BasicInformationCluster(devicePointer, 0).readVendorIDAttribute(new ChipClusters.IntegerAttributeCallback() {
                @Override
                public void onSuccess(int value) {
                    handler.post(() -> {
                        if (gen == generation) {
                            handler.postDelayed(ping, INTERVAL_MS);
                        }
                    });
                }

                @Override
                public void onError(Exception error) {
                    L.w("thing_matter PaseConnectionKeeper", "PASE session lost: " + error.getMessage());
                }
            });
        }
    };

    public void startKeeper(long devicePointer) {
        stopKeeper();
        this.devicePointer = devicePointer;
        handler.postDelayed(ping, INTERVAL_MS);
    }

    public void stopKeeper() {
        generation++;
        handler.removeCallbacks(ping);
    }
}
