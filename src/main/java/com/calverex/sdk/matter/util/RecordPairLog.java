/*
 * Holds the statistics of one pairing attempt in public fields that the pairing steps fill in.
 * When the attempt ends, it turns them into a JSON record. configStatStart marks the start and
 * clears the underlying error. recordPairSuccessLog or recordPairFailLog then appends and logs a
 * record with the outcome, the fields as they stand and the duration. No other field is reset
 * between attempts.
 */
package com.calverex.sdk.matter.util;

import com.alibaba.fastjson.JSONObject;
import com.calverex.smart.android.common.utils.L;

import java.util.ArrayList;
import java.util.List;

/**
 * Statistics of the current pairing attempt; each finished attempt is appended to the records.
 */
public enum RecordPairLog {
    INSTANCE;

    public String deviceKind;
    public boolean isThingDevice;
    public String vendorId;
    public String productId;
    public long vendorBelong;
    public String underErrorCode;
    public String underErrorMsg;
    public long start;
    public String payloadString;
    public String multipleFabric;
    public int discriminator;
    public String deviceUuid;
    public String token;
    private final List<String> records = new ArrayList<>();

    public void updateStatType(boolean thingDevice) {
        isThingDevice = thingDevice;
    }

    /** Starts the commissioning statistics: clears the previous attempt's error. */
    public void configStatStart() {
        // Start time in whole seconds, matching the duration computed in record.
        start = System.currentTimeMillis() / 1000;
        underErrorCode = null;
        underErrorMsg = null;
    }

    public void recordPairSuccessLog() {
        record("success", null, null);
    }

    public void recordPairFailLog(String code, String msg) {
        record("fail", code, msg);
    }

    private synchronized void record(String result, String code, String msg) {
        JSONObject o = new JSONObject();
        o.put("result", result);
        o.put("errorCode", code);
        o.put("errorMsg", msg);
        o.put("underErrorCode", underErrorCode);
        o.put("underErrorMsg", underErrorMsg);
        o.put("deviceKind", deviceKind);
        o.put("thingDevice", isThingDevice);
        o.put("vendorBelong", vendorBelong);
        o.put("vendorId", vendorId);
        o.put("productId", productId);
        o.put("discriminator", discriminator);
        o.put("multipleFabric", multipleFabric);
        o.put("uuid", deviceUuid);
        // Seconds since configStatStart; for example, start 1000 and now 1042 give 42. Recording
        // without a prior configStatStart measures from whatever start holds, which is 0 at first.
        o.put("duration", System.currentTimeMillis() / 1000 - start);
        records.add(o.toJSONString());
        L.i("thing_matter RecordPairLog", o.toJSONString());
    }

    public synchronized List<String> getRecords() {
        // Returns a copy, so callers can iterate while new records are appended.
        return new ArrayList<>(records);
    }
}
