// Stand-in for the vendor home SDK: user API callback.
package com.calverex.smart.android.user.api;

import com.calverex.smart.android.user.bean.User;

public interface IRegisterCallback {
    void onSuccess(User user);

    void onError(String code, String error);
}
