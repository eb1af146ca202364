/*
 * Sends the phone's latitude and longitude, tagged with a device id, to the cloud in a single
 * asynchronous request.
 */
package com.calverex.sdk.matterlib;

import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.sdk.ThingBaseSdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Stores the phone's current position as the device's location in the cloud.
 */
public class LocationUpdateTask {
    public void updateLocation(String devId) {
        Map<String, Object> params = new HashMap<>();
        params.put("devId", devId);
        // The coordinates are read when the method is called, so the values sent are whatever
        // ThingBaseSdk holds at that moment.
        params.put("lat", ThingBaseSdk.getLatitude());
        params.put("lon", ThingBaseSdk.getLongitude());
        // The caller gets no result; success and failure only reach the log, so a failed update is
        // not retried here.
        new Business().asyncRequest("device.location.update", params, Boolean.class, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse response, Boolean result, String apiName) {
                L.w("thing_matter LocationUpdateTask", "update location of " + devId + " failed: " + response);
            }

            @Override
            public void onSuccess(BusinessResponse response, Boolean result, String apiName) {
                L.i("thing_matter LocationUpdateTask", "location of " + devId + " updated");
            }
        });
    }
}
