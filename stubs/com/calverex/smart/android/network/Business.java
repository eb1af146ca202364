// Stand-in for the vendor SDK's cloud API client: calls go to the in-memory cloud (standin.MatterCloud), results come back on the main looper.
package com.calverex.smart.android.network;

import com.alibaba.fastjson.JSON;
import com.calverex.smart.android.network.http.BusinessResponse;

import java.util.Map;

import standin.MatterCloud;

public class Business {
    public interface ResultListener<T> {
        void onFailure(BusinessResponse response, T result, String apiName);

        void onSuccess(BusinessResponse response, T result, String apiName);
    }

    public <T> void asyncRequest(String apiName, Map<String, Object> params, Class<T> type, ResultListener<T> listener) {
        standin.MatterFabric.post(() -> {
            T result;
            try {
                Object value = MatterCloud.request(apiName, params);
                result = value == null || type.isInstance(value) ? type.cast(value) : JSON.parseObject(JSON.toJSONString(value), type);
            } catch (MatterCloud.Failure e) {
                listener.onFailure(new BusinessResponse(false, e.code, e.getMessage()), null, apiName);
                return;
            }
            listener.onSuccess(new BusinessResponse(true, null, null), result, apiName);
        });
    }
}
