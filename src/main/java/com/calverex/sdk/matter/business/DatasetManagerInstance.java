/*
 * Keeps one JSON entry per gateway id describing the Thread dataset the cloud holds for that
 * gateway. A refresh goes through queryDataset, walks the hex dataset's TLV records for the
 * extended PAN id and stores the entry only when one is found. Lookups go by gateway id or by PAN
 * id, and removals by gateway id, optionally only for a given fabric.
 */
package com.calverex.sdk.matter.business;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calverex.sdk.matterlib.ControllerHolder;
import com.calverex.sdk.matterlib.MatterDeviceCache;
import com.calverex.smart.android.common.utils.HexUtil;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.hardware.bean.HgwBean;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.interior.device.bean.DeviceRespBean;
import com.calverex.smart.sdk.api.IThingDataCallback;
import com.calverex.smart.sdk.bean.ThingMatterDeviceBean;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Thread datasets of this vendor's border-router gateways, as JSON {devId, fabricId, extPanId,
 * dataSet} per gateway; extPanId is lowercase hex without leading zeros.
 */
public enum DatasetManagerInstance {
    INSTANCE;

    private static final String TAG = "thing_matter DatasetManager";
    /**
     * Written from request callbacks while other code reads it, hence a concurrent map; a
     * ConcurrentHashMap rejects null keys, which is why the lookup and removal below guard against
     * null.
     */
    private final Map<String, String> datasets = new ConcurrentHashMap<>();

    /** Fetches the datasets of every known Thread gateway. */
    public void saveDataset() {
        List<DeviceRespBean> list = ModuleBusiness.INSTANCE.getDeviceRespBeanList();
        if (list == null) {
            return;
        }
        for (DeviceRespBean bean : list) {
            HgwBean hgw = ModuleBusiness.INSTANCE.getCacheHgwBeanByDevId(bean.getDevId());
            // Queries only gateways with a cached hardware entry whose proAbility has bit 0 set;
            // each query completes on its own.
            if (hgw != null && (hgw.proAbility & 1) != 0) {
                saveDataset(bean.getDevId());
            }
        }
    }

    public void saveDataset(String devId) {
        queryDataset(devId, new IThingDataCallback<String>() {
            @Override
            public void onSuccess(String response) {
                JSONObject data = JSON.parseObject(response).getJSONObject("data");
                String dataSet = data == null ? null : data.getString("dataSet");
                Long extPanId = extendedPanId(HexUtil.hexStringToBytes(dataSet));
                // The response is dropped, and any entry stored earlier for this gateway is kept
                // unchanged.
                if (extPanId == null) {
                    L.w(TAG, "gateway " + devId + " has no usable dataset");
                    return;
                }
                ThingMatterDeviceBean gateway = MatterDeviceCache.getInstance().getMatterDeviceBean(devId);
                JSONObject info = new JSONObject();
                info.put("devId", devId);
                // Falls back to the controller's current fabric when the gateway is not in the
                // Matter device cache; this decimal text is what removeGatewayId compares.
                info.put("fabricId", Long.toString(gateway != null ? gateway.getFabricId() : ControllerHolder.getInstance().getFabricId()));
                info.put("extPanId", Long.toHexString(extPanId));
                info.put("dataSet", dataSet);
                datasets.put(devId, info.toJSONString());
            }

            @Override
            public void onError(String errorCode, String message) {
                L.w(TAG, "query dataset of " + devId + " failed: " + message);
            }
        });
    }

    /** Extended PAN ID (TLV type 2) of an operational dataset. */
    private static Long extendedPanId(byte[] dataset) {
        // Each record is a type byte, a length byte and that many value bytes, so the next one
        // starts 2 + length later: for 00 03 aa bb cc 02 08 … the walk visits i = 0, then i = 5.
        for (int i = 0; dataset != null && i + 1 < dataset.length; i += 2 + (dataset[i + 1] & 0xFF)) {
            // Only a type-2 record of length exactly 8 whose value lies inside the array counts;
            // the big-endian read then makes the first value byte the most significant.
            if (dataset[i] == 2 && dataset[i + 1] == 8 && i + 10 <= dataset.length) {
                return ByteBuffer.wrap(dataset, i + 2, 8).getLong();
            }
        }
        return null;
    }

    public String getDatasetInfo(String gwId) {
        return gwId == null ? null : datasets.get(gwId);
    }

    public String getThreadDatasetInfo(String extPanId) {
        for (String info : datasets.values()) {
            // Exact text match against the stored form: a PAN id of 0x0A1B2C is stored as a1b2c,
            // so 0a1b2c finds nothing. If several gateways share a PAN id, the first one met in
            // the map's unspecified order is returned.
            if (TextUtils.equals(JSON.parseObject(info).getString("extPanId"), extPanId)) {
                return info;
            }
        }
        return null;
    }

    /** Cloud answer {"data":{"dataSet":"<hex>"}} for the gateway, without data when it has none. */
    public void queryDataset(String devId, IThingDataCallback<String> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("gwId", devId);
        // The raw response text, or the error code and message, goes straight to the callback.
        new Business().asyncRequest("matter.dataset", params, String.class, new Business.ResultListener<String>() {
            @Override
            public void onFailure(BusinessResponse response, String result, String apiName) {
                callback.onError(response.getErrorCode(), response.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse response, String result, String apiName) {
                callback.onSuccess(result);
            }
        });
    }

    public void removeDatasetInfo(String devId) {
        if (devId != null) {
            datasets.remove(devId);
        }
    }

    /** Forgets the gateway's dataset on the given fabric. */
    public void removeGatewayId(long fabricId, String devId) {
        String info = getDatasetInfo(devId);
        // An entry saved under another fabric id stays.
        if (info != null && TextUtils.equals(JSON.parseObject(info).getString("fabricId"), Long.toString(fabricId))) {
            datasets.remove(devId);
        }
    }
}
