// Stand-in for the vendor home SDK: outcome of a PASE session.
package com.calverex.smart.sdk.api;

import com.calverex.smart.sdk.bean.EstablishResult;

public interface MatterDevicePairCallback {
    void matterPairSuccess(EstablishResult establishResult);

    void onError(String errorCode, String errorMessage);

    void onReadCommissioningInfo(int vendorId, int productId, int wifiEndpointId, int threadEndpointId);
}
