// Stand-in for the vendor home SDK: attribute read result.
package com.calverex.smart.sdk.api;

public interface IMatterAttributeCallback<T> {
    void onSuccess(T value);

    void onError(String errorCode, String errorMessage);
}
