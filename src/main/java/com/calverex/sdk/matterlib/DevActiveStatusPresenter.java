/*
 * Waits for a device tied to an activation token to come online after Matter pairing and reports
 * the result to an IThingDevActivatorListener. start builds a token checker from the activator
 * plugin, turns on Matter activation, starts its search and arms a timeout on the main thread. The
 * checker calls back into onDevOnline or onFindErrorList. onDevOnline queries the device bean up
 * to twice before it reports success or the second error. The timeout message, stop and onDestroy
 * share mHandler and mCheckDevActiveStatus.
 */
package com.calverex.sdk.matterlib;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.calverex.sdk.core.PluginManager;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.config.bean.ConfigErrorRespBean;
import com.calverex.smart.android.mvp.presenter.BasePresenter;
import com.calverex.smart.interior.api.IThingDeviceActivatorPlugin;
import com.calverex.smart.interior.api.IThingDevicePlugin;
import com.calverex.smart.interior.config.ICheckDevAcitveStatusByToken;
import com.calverex.smart.interior.config.ICheckDevActiveStatusByTokenListener;
import com.calverex.smart.interior.device.bean.GwDevResp;
import com.calverex.smart.sdk.ThingBaseSdk;
import com.calverex.smart.sdk.api.IThingActivator;
import com.calverex.smart.sdk.api.IThingDataCallback;
import com.calverex.smart.sdk.api.IThingDevActivatorListener;
import com.calverex.smart.sdk.bean.DeviceBean;

import java.util.List;

public class DevActiveStatusPresenter extends BasePresenter implements IThingActivator, ICheckDevActiveStatusByTokenListener {
    private static final String TAG = "CheckDevActiveStatusImpl";
    private static final int MSG_TIMEOUT = 1;
    private IThingDevicePlugin mDeviceInstance = PluginManager.service(IThingDevicePlugin.class);
    private ICheckDevAcitveStatusByToken mCheckDevActiveStatus;
    private long timeout;
    private IThingDevActivatorListener mActivatorListener;
    private String token;
    private Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Fires once on the main thread after the configured delay, stops the search and
            // reports "3006"; stop and onDestroy cancel it.
            if (message.what == MSG_TIMEOUT) {
                // stop cancels the search before the listener hears about the timeout.
                DevActiveStatusPresenter.this.stop();
                if (mActivatorListener != null) {
                    mActivatorListener.onError("3006", "time out");
                }
            }
            return false;
        }
    });

    public DevActiveStatusPresenter(String token, long timeout, IThingDevActivatorListener activatorListener) {
        this.token = token;
        this.timeout = timeout;
        this.mActivatorListener = activatorListener;
    }

    @Override
    public void start() {
        startSearch();
    }

    private void startSearch() {
        L.i(TAG, "begin search token is: " + token);
        // With an empty token or no plugin nothing starts, no timeout is armed, and the listener
        // is never called.
        if (!TextUtils.isEmpty(this.token)) {
            IThingDeviceActivatorPlugin plugin = PluginManager.service(IThingDeviceActivatorPlugin.class);
            if (plugin != null) {
                mCheckDevActiveStatus = plugin.newCheckDevAcitveStatusByToken(ThingBaseSdk.getApplication(), this.token, this);
                // The Matter activation flag is set on the checker before its search begins.
                mCheckDevActiveStatus.activeMatterDev(true);
                mCheckDevActiveStatus.startSearch();
                // The delay is in milliseconds. For example, a timeout of 60000 reports "3006"
                // about 60 s after start unless stop runs first.
                mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, this.timeout);
            }
        }
    }

    @Override
    public void onFind(List<GwDevResp> list) {

    }

    @Override
    public void onFindErrorList(List<ConfigErrorRespBean> errorConfigList) {
        L.w(TAG, "onFindErrorList");
        if (mActivatorListener != null) {
            // A null or empty list reports nothing and leaves the search and the timeout running.
            // Otherwise the list goes out as JSON with the same "3006" code that the timeout uses.
            if(errorConfigList != null && errorConfigList.size() > 0){
                mActivatorListener.onError("3006", JSON.toJSONString(errorConfigList));
            }
        }
    }

    @Override
    public void onDevOnline(GwDevResp gwDevResp) {
        L.d(TAG, "onDevOnline, id: " + gwDevResp.getGwId());
        IThingDevicePlugin plugin = PluginManager.service(IThingDevicePlugin.class);
        if (plugin != null) {
            // queryDev is asynchronous, and its callbacks arrive after stop() below has already
            // run.
            plugin.getThingSmartDeviceInstance().queryDev(gwDevResp.getGwId(), new IThingDataCallback<DeviceBean>() {
                @Override
                public void onSuccess(DeviceBean bean) {
                    if (mActivatorListener != null) {
                        mActivatorListener.onActiveSuccess(bean);
                    }
                }

                @Override
                public void onError(String errorCode, String errorMsg) {
                    L.w(TAG, String.format("Matter device query fail_1,errorCode: %s error: %s", errorCode, errorMsg));
                    // One retry with the same gateway id. Only the second failure is passed to the
                    // listener, with that call's code and message.
                    plugin.getThingSmartDeviceInstance().queryDev(gwDevResp.getGwId(), new IThingDataCallback<DeviceBean>() {
                        @Override
                        public void onSuccess(DeviceBean bean) {
                            if (mActivatorListener != null) {
                                mActivatorListener.onActiveSuccess(bean);
                            }
                        }

                        @Override
                        public void onError(String errorCode, String errorMsg) {
                                L.w(TAG, String.format("Matter device query fail_2,errorCode: %s error: %s", errorCode, errorMsg));
                            if (mActivatorListener != null){
                                mActivatorListener.onError(errorCode,errorMsg);
                            }
                        }
                    });
                }
            });
        }
        // Stopping right away cancels the timeout while the query is still pending, so a slow
        // query cannot be followed by a "3006" timeout error.
        stop();
    }

    @Override
    public void stop() {
        mHandler.removeMessages(MSG_TIMEOUT);
        if (mCheckDevActiveStatus != null) {
            mCheckDevActiveStatus.stopSearch();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // The null check guards against calls made during construction, since the field is
            // otherwise always set at declaration.
            mHandler.removeMessages(MSG_TIMEOUT);
        }

        if (mCheckDevActiveStatus != null) {
            // Destroys the checker without calling stopSearch first; stop is the method that halts
            // the search.
            mCheckDevActiveStatus.onDestroy();
        }
    }
}
