// Stand-in for the vendor BLE SDK's cloud request for a BLE device's reset key (name as the SDK's obfuscation left it): asks the in-memory cloud (standin.MatterCloud, API ble.reset.key).
package com.calverex.sdk.bluetooth;

import com.calverex.sdk.ble.core.connect.bean.ResetKeyBean;
import com.calverex.smart.android.network.Business;

import java.util.HashMap;
import java.util.Map;

public class ddbdqbd extends Business {
    public void qddqppb(String shortChain, String pidHex, Business.ResultListener<ResetKeyBean> listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("shortChain", shortChain);
        params.put("pid", pidHex);
        asyncRequest("ble.reset.key", params, ResetKeyBean.class, listener);
    }
}
