/*
 * Caches ThingMatterDeviceBean by device id in a concurrent map backed by SharedPreferences as
 * JSON. Writes go to both places. Reads check memory first and fall back to the store, filling
 * memory on a hit.
 */
package com.calverex.sdk.matterlib;

import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.calverex.smart.android.base.ThingSmartSdk;
import com.calverex.smart.sdk.bean.ThingMatterDeviceBean;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Matter identities of bound devices: kept in memory and stored, so they survive a restart.
 */
public class MatterDeviceCache {
    static final String STORE = "thing_matter_devices";
    private static final MatterDeviceCache INSTANCE = new MatterDeviceCache();
    private final Map<String, ThingMatterDeviceBean> beans = new ConcurrentHashMap<>();

    public static MatterDeviceCache getInstance() {
        return INSTANCE;
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE.
     */
    static SharedPreferences store() {
        return ThingSmartSdk.getApplication().getSharedPreferences(STORE, 0);
    }

    public void put(ThingMatterDeviceBean bean) {
        beans.put(bean.getDevId(), bean);
        // Memory is updated first; apply writes to disk asynchronously, so later reads are served
        // from memory in the meantime.
        store().edit().putString(bean.getDevId(), JSON.toJSONString(bean)).apply();
    }

    public ThingMatterDeviceBean getMatterDeviceBean(String devId) {
        // The guard is needed because ConcurrentHashMap rejects null keys; callers pass the result
        // of map lookups, which may be null.
        if (devId == null) {
            return null;
        }
        ThingMatterDeviceBean bean = beans.get(devId);
        if (bean == null) {
            String json = store().getString(devId, null);
            if (json != null) {
                // Until the stored entry is removed, a bean dropped by remove is read back from
                // the store here on its next lookup.
                bean = JSON.parseObject(json, ThingMatterDeviceBean.class);
                beans.put(devId, bean);
            }
        }
        return bean;
    }

    /** Drops the in-memory entry; MatterStorageCleaner removes the stored one. */
    public void remove(String devId) {
        beans.remove(devId);
    }
}
