package com.calverex.sdk.matterlib;

public class MatterStorageCleaner {
    private static final MatterStorageCleaner INSTANCE = new MatterStorageCleaner();

    public static MatterStorageCleaner getInstance() {
        return INSTANCE;
    }

    /** Deletes what is stored for a removed device. */
    public void clear(String devId) {
        MatterDeviceCache.store().edit().remove(devId).apply();
    }
}
