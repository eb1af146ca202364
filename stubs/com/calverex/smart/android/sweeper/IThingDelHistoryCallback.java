// Stand-in for the vendor home SDK: sweeper cleaning record deletion callback.
package com.calverex.smart.android.sweeper;

public interface IThingDelHistoryCallback {
    void onSuccess();

    void onError(String code, String error);
}
