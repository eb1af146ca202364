// Stand-in for the vendor home SDK: user API callback.
package com.calverex.smart.android.user.api;

public interface IBooleanCallback {
    void onSuccess();

    void onError(String code, String error);
}
