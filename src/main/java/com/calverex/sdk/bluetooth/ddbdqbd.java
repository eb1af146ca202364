package com.calverex.sdk.bluetooth;

import com.calverex.sdk.ble.core.connect.bean.ResetKeyBean;
import com.calverex.smart.android.network.Business;

import java.util.HashMap;
import java.util.Map;

/**
 * Cloud request for the reset key of a BLE device (class and method names as the obfuscation left them).
 */
public class ddbdqbd extends Business {
    public void qddqppb(String shortChain, String pidHex, Business.ResultListener<ResetKeyBean> listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("shortChain", shortChain);
        params.put("pid", pidHex);
        asyncRequest("ble.reset.key", params, ResetKeyBean.class, listener);
    }
}
