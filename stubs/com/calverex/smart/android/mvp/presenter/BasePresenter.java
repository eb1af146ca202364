// Stand-in for the vendor SDK's presenter base class.
package com.calverex.smart.android.mvp.presenter;

public class BasePresenter {
    public void onDestroy() {
    }
}
