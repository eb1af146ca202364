package com.calverex.sdk.matterlib;

import com.calverex.sdk.matter.model.bean.MatterNodeId;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.sdk.api.IThingDataCallback;
import com.calverex.smart.sdk.api.IThingMatterMultipleFabricDevice;
import com.calverex.smart.sdk.bean.DiscoveryResult;
import com.calverex.smart.sdk.bean.MatterProductInfoBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Cloud requests of Matter pairing and sharing: node ids, product lookups and sharing passcodes.
 */
public class EndpointReader {
    private final Business business = new Business();

    private static <T> Business.ResultListener<T> listener(IThingDataCallback<T> callback) {
        return new Business.ResultListener<T>() {
            @Override
            public void onFailure(BusinessResponse response, T result, String apiName) {
                callback.onError(response.getErrorCode(), response.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse response, T result, String apiName) {
                callback.onSuccess(result);
            }
        };
    }

    /** A new node id (and CATs) for the device about to join the fabric of the given space. */
    public void applyNodeId(DiscoveryResult result, long spaceId, IThingDataCallback<MatterNodeId> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("spaceId", spaceId);
        params.put("transport", result.discoveryType == null ? null : result.discoveryType.name());
        business.asyncRequest("matter.node.apply", params, MatterNodeId.class, listener(callback));
    }

    /** Cloud product id of a device of this vendor by its uuid; "" when the cloud does not know it. */
    public void getMatterProductInfo(String uuid, IThingDataCallback<String> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("uuid", uuid);
        business.asyncRequest("matter.product.uuid", params, String.class, listener(callback));
    }

    /** Cloud product of a device of another vendor, by vendor/product id and its endpoints. */
    public void fetchProductInfo(String vid, String pid, String endpoints, String extra, IThingResultCallback<MatterProductInfoBean> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("vid", vid);
        params.put("pid", pid);
        params.put("endpoints", endpoints);
        params.put("extra", extra);
        business.asyncRequest("matter.product.third", params, MatterProductInfoBean.class, listener(new IThingDataCallback<MatterProductInfoBean>() {
            @Override
            public void onSuccess(MatterProductInfoBean result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                callback.onError(errorCode, errorMessage);
            }
        }));
    }

    /** Passcode and discriminator for a commissioning window of a bound device; the cloud keeps it unless refreshed. */
    public void requestPasscode(String devId, boolean forceRefresh, IThingDataCallback<IThingMatterMultipleFabricDevice.MultipleFabricPasscode> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("devId", devId);
        params.put("forceRefresh", forceRefresh);
        business.asyncRequest("matter.passcode", params, IThingMatterMultipleFabricDevice.MultipleFabricPasscode.class, listener(callback));
    }
}
