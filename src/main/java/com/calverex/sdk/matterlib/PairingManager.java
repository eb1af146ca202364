/*
 * Drives cloud-side activation through one asynchronous Business client and delivers results to
 * the listener set last. Each request captures the current attempt number, and success and error
 * reach the listener only while that number is still current, so setActivatorListener and
 * cancelActivation silence everything in flight. Token activation polls once a second until the
 * cloud lists a device, then fetches it. Thread registration retries every two seconds until its
 * deadline, and endpoint registration needs the ACL flag and does not retry.
 */
package com.calverex.sdk.matterlib;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.calverex.sdk.matter.api.IMatterActivatorListener;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.ThingMatterDeviceBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Cloud activation of a commissioned device: by its token, through its Thread gateway, or by
 * registering its endpoints. Reports to one IMatterActivatorListener.
 */
public class PairingManager {
    private static final String TAG = "thing_matter PairingManager";
    private static final long POLL_INTERVAL_MS = 1000;
    private static final long RETRY_INTERVAL_MS = 2000;
    private static final PairingManager INSTANCE = new PairingManager();

    private final Business business = new Business();
    /**
     * Delayed polls and retries are posted to the main looper, and cancelActivation clears all of
     * them from this handler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IMatterActivatorListener listener;
    /**
     * Set from outside once the access control list has been written; pairEndpoint fails at once
     * while it is false.
     */
    private volatile boolean aclReady;
    /** Bumped by cancelActivation so that pending polls and retries stop. */
    private int attempt;

    public static PairingManager getInstance() {
        return INSTANCE;
    }

    public void setActivatorListener(IMatterActivatorListener listener) {
        this.listener = listener;
        // Bumping attempt here too means results of requests started for a previous listener never
        // reach the new one.
        attempt++;
    }

    public void setAclReady(boolean aclReady) {
        this.aclReady = aclReady;
    }

    public void cancelActivation() {
        attempt++;
        // Removes every pending poll and retry; requests already sent still complete, but the
        // attempt check drops their results.
        handler.removeCallbacksAndMessages(null);
    }

    private void success(int run, DeviceBean bean) {
        if (run == attempt && listener != null) {
            listener.onActivatorSuccess(bean);
        }
    }

    private void error(int run, String code, String msg) {
        if (run == attempt && listener != null) {
            listener.onError(code, msg);
        }
    }

    /** Waits until the device that got this token has registered with the cloud. */
    public void sendToken(String token) {
        // The attempt number is read anew on every poll, since each poll is a fresh call to
        // sendToken.
        int run = attempt;
        Map<String, Object> params = new HashMap<>();
        params.put("token", token);
        business.asyncRequest("matter.device.token", params, JSONObject.class, new Business.ResultListener<JSONObject>() {
            @Override
            public void onFailure(BusinessResponse response, JSONObject result, String apiName) {
                error(run, response.getErrorCode(), response.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse response, JSONObject result, String apiName) {
                if (run != attempt) {
                    return;
                }
                // An empty devIds array means the device has not registered yet, so the same token
                // is asked again after POLL_INTERVAL_MS; otherwise only the first id is fetched
                // and reported.
                List<String> devIds = result.getJSONArray("devIds").toJavaList(String.class);
                if (devIds.isEmpty()) {
                    handler.postDelayed(() -> sendToken(token), POLL_INTERVAL_MS);
                } else {
                    fetchDevice(run, devIds.get(0));
                }
            }
        });
    }

    private void fetchDevice(int run, String devId) {
        Map<String, Object> params = new HashMap<>();
        params.put("devId", devId);
        business.asyncRequest("matter.device.get", params, DeviceBean.class, new Business.ResultListener<DeviceBean>() {
            @Override
            public void onFailure(BusinessResponse response, DeviceBean result, String apiName) {
                error(run, response.getErrorCode(), response.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse response, DeviceBean result, String apiName) {
                success(run, result);
            }
        });
    }

    /** Registers a Thread device under its gateway; retried until the timeout while the cloud refuses. */
    public void startThreadActivation(String gwId, long nodeId, String uuid, long timeout) {
        Map<String, Object> params = new HashMap<>();
        params.put("gwId", gwId);
        params.put("nodeId", nodeId);
        params.put("uuid", uuid);
        params.put("fabricId", ControllerHolder.getInstance().getFabricId());
        params.put("name", "Thread device");
        // The deadline is absolute: with a timeout of 10000 started at time T, register may retry
        // until T + 10000.
        register(attempt, params, System.currentTimeMillis() + timeout);
    }

    public void pairEndpoint(long spaceId, int deviceType, ClusterHelper.PartsBasicInfo partsBasicInfo, int transportType, String pid, String vid,
                             int discriminator, ThingMatterDeviceBean matterDevice, long devicePointer, String gwId) {
        // Without the ACL flag no request is sent at all, and the error goes to the current
        // attempt's listener.
        if (!aclReady) {
            error(attempt, "3010", "Access control list was not written");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("spaceId", spaceId);
        // An empty gateway id is sent as null, an empty cached Matter UUID falls back to the
        // endpoint's unique id, and an empty name becomes "Matter device".
        params.put("gwId", TextUtils.isEmpty(gwId) ? null : gwId);
        params.put("productId", matterDevice.getThingProductId());
        params.put("uuid", TextUtils.isEmpty(matterDevice.getMatterDevUuid()) ? partsBasicInfo.uniqueId : matterDevice.getMatterDevUuid());
        params.put("name", TextUtils.isEmpty(partsBasicInfo.name) ? "Matter device" : partsBasicInfo.name);
        params.put("nodeId", matterDevice.getNodeId());
        params.put("fabricId", matterDevice.getFabricId());
        params.put("thirdParty", matterDevice.getAccessType() == 1);
        params.put("deviceType", deviceType);
        params.put("transportType", transportType);
        params.put("vid", vid);
        params.put("pid", pid);
        params.put("discriminator", discriminator);
        params.put("ability", partsBasicInfo.ability);
        // A deadline of 0 is always in the past, so a refused endpoint registration is reported at
        // once with no retry.
        register(attempt, params, 0);
    }

    private void register(int run, Map<String, Object> params, long deadline) {
        business.asyncRequest("matter.device.register", params, DeviceBean.class, new Business.ResultListener<DeviceBean>() {
            @Override
            public void onFailure(BusinessResponse response, DeviceBean result, String apiName) {
                L.w(TAG, "register failed: " + response);
                // A retry is posted only if this attempt is still current and the next try would
                // start before the deadline. With deadline 10000, a failure at 7500 retries (9500
                // < 10000), while one at 8500 reports the error (10500 is not below it).
                if (run == attempt && System.currentTimeMillis() + RETRY_INTERVAL_MS < deadline) {
                    handler.postDelayed(() -> register(run, params, deadline), RETRY_INTERVAL_MS);
                } else {
                    error(run, response.getErrorCode(), response.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse response, DeviceBean result, String apiName) {
                success(run, result);
            }
        });
    }
}
