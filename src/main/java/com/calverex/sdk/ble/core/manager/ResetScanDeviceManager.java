/*
 * Enum singleton for two BLE Wi-Fi reset steps. checkBleWifiDeviceReset hex-encodes the scanned
 * product id and sends it with the short chain through ddbdqbd.qddqppb. It then maps the
 * asynchronous answer to a CheckResultBean business code on the given callback.
 * startResetBleWifiDevice just passes its setting and callback to qqdqbpb.bdpdqbp.
 */
package com.calverex.sdk.ble.core.manager;

import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.calverex.sdk.ble.core.connect.bean.ResetKeyBean;
import com.calverex.sdk.bluetooth.ddbdqbd;
import com.calverex.sdk.bluetooth.qqdqbpb;
import com.calverex.smart.android.ble.api.CheckResultBean;
import com.calverex.smart.android.ble.bean.CheckDeviceSetting;
import com.calverex.smart.android.ble.bean.ResetBleSetting;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.sdk.api.IResultCallback;

@RequiresApi
public enum ResetScanDeviceManager {
    INSTANCE;
    private static final String TAG = "ResetScanDeviceManager";

    /**
     * Produces two uppercase hex digits per byte, so {0x0A, (byte) 0xFF} gives "0AFF"; null or
     * empty input gives an empty string.
     */
    private String byteToString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null && bytes.length > 0) {
            for (int i = 0; i < bytes.length; i++) {
                sb.append(String.format("%02X", new Object[]{Byte.valueOf(bytes[i])}));
            }
        }
        return sb.toString();
    }

    public void checkBleWifiDeviceReset(CheckDeviceSetting checkDeviceSetting, final IThingResultCallback<CheckResultBean> iThingResultCallback) {
        String pidHex;
        byte[] pidRaw = checkDeviceSetting.getPacket().getPidRaw();
        // A missing pid is sent as an empty string, the same result byteToString gives for null.
        if (pidRaw != null) {
            pidHex = byteToString(pidRaw);
        } else {
            pidHex = "";
        }
        new ddbdqbd().qddqppb(checkDeviceSetting.getShortChain(), pidHex, new Business.ResultListener<ResetKeyBean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, ResetKeyBean resetKeyBean, String str) {
                L.i(TAG, "getBleAuthKey16 onFailure() called with: businessResponse = [" + businessResponse.getErrorCode() + "], s = [" + businessResponse.getErrorMsg() + "]");
                // Every failure reaches the caller as code 207231, with the server's error code as
                // the second argument; a null callback just drops the result.
                if (iThingResultCallback != null) {
                    iThingResultCallback.onError(String.valueOf(207231), businessResponse.getErrorCode());
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, ResetKeyBean resetKeyBean, String str) {
                L.i(TAG, "getBleAuthKey16 onSuccess() called with: businessResponse = [" + businessResponse + "], authKeyBean = [" + resetKeyBean + "], s2 = [" + str + "]");
                if (iThingResultCallback != null) {
                    CheckResultBean checkResultBean = new CheckResultBean();
                    // Either of these two server error codes yields 207228, with no key or random
                    // set. Otherwise the code is 207229 when the device reports bound and 207230
                    // when not, and the reset key and random are copied over.
                    if (TextUtils.equals(resetKeyBean.getErrorCode(), "DEVICE_ALREADY_BIND") || TextUtils.equals(resetKeyBean.getErrorCode(), "GUEST_NOT_SUPPORT_STRONG_BIND")) {
                        checkResultBean.setBusinessCode(207228);
                    } else {
                        checkResultBean.setBusinessCode(resetKeyBean.isBindStatus() ? 207229 : 207230);
                        checkResultBean.setEncryptedKey(resetKeyBean.resetKey);
                        checkResultBean.setRandom(resetKeyBean.random);
                    }
                    iThingResultCallback.onSuccess(checkResultBean);
                }
            }
        });
    }

    public void startResetBleWifiDevice(ResetBleSetting resetBleSetting, IResultCallback iResultCallback) {
        new qqdqbpb().bdpdqbp(resetBleSetting, iResultCallback);
    }
}
