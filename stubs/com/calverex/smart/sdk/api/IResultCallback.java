// Stand-in for the vendor home SDK: plain success/error callback.
package com.calverex.smart.sdk.api;

public interface IResultCallback {
    void onError(String code, String error);

    void onSuccess();
}
