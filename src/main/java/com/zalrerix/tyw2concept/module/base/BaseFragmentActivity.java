/*
 * Provides a shared base for fragment-hosting screens. onCreate builds the common frame, then runs
 * the subclass's initView and initData in that order, then registers the screen with AppManager.
 * HTTP calls go through RetrofitUtil, and their subscriber toggles the progress view and passes
 * successful data to onDataResult. Device commands are published on data point "102" through a
 * device instance created on first use. Replies from that device's listener and from EventBus both
 * end up in onSocketResponse. EventBus delivery happens only between onStart and onStop, and
 * onDestroy releases the device and any pending toast posts.
 */
package com.zalrerix.tyw2concept.module.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.google.gson.internal.LinkedTreeMap;
import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.javabean.SweepExist;
import com.zalrerix.tyw2concept.javabean.UserData;
import com.zalrerix.tyw2concept.module.application.MyApplication;
import com.zalrerix.tyw2concept.module.language.LanguageUtil;
import com.zalrerix.tyw2concept.network.HttpConnect.HttpRequest;
import com.zalrerix.tyw2concept.network.HttpConnect.HttpResponse;
import com.zalrerix.tyw2concept.network.HttpConnect.RetrofitUtil;
import com.zalrerix.tyw2concept.network.SocketConnect.SocketResponse;
import com.zalrerix.tyw2concept.util.DensityUtil;
import com.zalrerix.tyw2concept.util.Logutils;
import com.zalrerix.tyw2concept.util.StringUtil;
import com.zalrerix.tyw2concept.util.ToastUtil;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.sdk.api.IDevListener;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.smart.sdk.api.IThingDevice;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;

/**
 * Base of the screens that hold fragments: the same base layout, HTTP requests, device commands
 * over data point "102" and socket replies as BaseActivity.
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {

    private final RetrofitUtil retrofitUtil = RetrofitUtil.getInstance();
    /**
     * The offline toast is posted through this main-looper handler, so it runs on the main thread
     * whatever thread the SDK callback arrives on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * This is null until the first sendDeviceCommand creates it. onDestroy sets it back to null
     * after releasing it.
     */
    public IThingDevice thingDevice;

    private FrameLayout contentLayout;
    private ViewStub progressStub;
    /**
     * Holds the "ts" of the last accepted reply that carried a userId; a second reply with the
     * same ts is dropped.
     */
    private String lastTs;

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void initData(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base layout must be set before the lookups below, and contentLayout must be found
        // before initView runs, because subclasses call setContentLayout from initView.
        setContentView(R.layout.activity_base);
        contentLayout = findViewById(R.id.flayout_base_content);
        progressStub = findViewById(R.id.viewStub_progress);
        View emptyView = findViewById(R.id.empty_view);
        ViewGroup.LayoutParams layoutParams = emptyView.getLayoutParams();
        // The spacer view is made as tall as the status bar, so the content starts below it.
        layoutParams.height = DensityUtil.getStatusBarHeight(this);
        emptyView.setLayoutParams(layoutParams);
        initView(savedInstanceState);
        initData(savedInstanceState);
        AppManager.getInstance().addActivity(this);
    }

    /**
     * Inflates the screen's layout into the content area, filling it.
     */
    protected void setContentLayout(int layoutResId) {
        View view = getLayoutInflater().inflate(layoutResId, contentLayout, false);
        // The explicit MATCH_PARENT params replace the layout's own root size, so the inflated
        // layout always fills the content area.
        contentLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected void showLoadingProgress() {
        // On a ViewStub, the first VISIBLE inflates its layout, and later calls show or hide the
        // inflated view. Hiding before any show does not inflate anything.
        progressStub.setVisibility(View.VISIBLE);
    }

    protected void hideLoadingProgress() {
        progressStub.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
    }

    // ----------------------------------------------------
    // HTTP

    protected void sendRequest(HttpRequest request) {
        sendRequest(request, true);
    }

    protected void sendRequest(HttpRequest request, boolean showProgress) {
        if (showProgress) {
            showLoadingProgress();
        }
        // The request's url is used as the tag, so onDataResult can tell which call a result
        // belongs to.
        retrofitUtil.subscribe(request.getObservable(), createSubscriber(request.getUrl(), showProgress));
    }

    /**
     * Behaves exactly like sendRequest(request), with the progress view shown.
     */
    protected void sendListRequest(HttpRequest request) {
        sendRequest(request, true);
    }

    private Subscriber createSubscriber(final String tag, final boolean showProgress) {
        return new Subscriber<HttpResponse<Object>>() {
            @Override
            public void onCompleted() {
                // A call ends either with onCompleted or with onError, and both hide the progress
                // view, so a progress view shown for a call is hidden once when it ends.
                if (showProgress) {
                    hideLoadingProgress();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (showProgress) {
                    hideLoadingProgress();
                }
                // Failures are only logged; no toast is shown and onDataResult is not called.
                Logutils.log("onHttpResponse " + tag + " " + e);
            }

            @Override
            public void onNext(HttpResponse<Object> response) {
                String code = response.getCode();
                // "N00000" passes the data on. "E03000" and a null code are ignored silently. Any
                // other code, for example "E01001", shows the server's message as a toast.
                if ("N00000".equals(code)) {
                    onDataResult(response.getData(), tag);
                } else if (code != null && !"E03000".equals(code)) {
                    Toast.makeText(BaseFragmentActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    /**
     * Data of a successful request, with the request's tag.
     */
    protected <T> void onDataResult(T data, String tag) {
    }

    // ----------------------------------------------------
    // Device

    public void onSocketResponse(SocketResponse response) {
    }

    /**
     * Sends a command to the current device, hex-encoded in data point "102".
     */
    public void sendDeviceCommand(String cmdId, String message) {
        // Without a current device id, the command is dropped without any feedback.
        String deviceId = MyApplication.getInstance().getUserData().getDevId();
        if (deviceId == null || "".equals(deviceId)) {
            return;
        }
        Logutils.log("发送指令==" + message);
        Map<String, Object> map = new HashMap<>();
        // The message is hex-encoded and sent as the JSON object {"102": hex}.
        map.put("102", StringUtil.stringToHex(message));
        // The device instance and its listener are set up once, and replies then arrive through
        // devListener.
        if (thingDevice == null) {
            thingDevice = ThingHomeSdk.newDeviceInstance(deviceId);
            thingDevice.registerDevListener(devListener);
        }
        thingDevice.publishDps(JSON.toJSONString(map), new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                // Only error code "10203" is shown to the user, as the robot-offline toast; other
                // errors and success are ignored.
                if ("10203".equals(code)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showText(BaseFragmentActivity.this, getString(R.string.homepage_robot_offline));
                        }
                    });
                }
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    private final IDevListener devListener = new IDevListener() {
        @Override
        public void onDpUpdate(String devId, String dpStr) {
            try {
                UserData userData = MyApplication.getInstance().getUserData();
                // Updates from any device other than the user's current one are ignored.
                if (!devId.equals(userData.getDevId())) {
                    return;
                }
                String hex = JSON.parseObject(dpStr).getString("102");
                if (hex == null) {
                    return;
                }
                // The hex in "102" is decoded and parsed. A null result, type 21006, or empty data
                // is dropped; within this listener, only onStatusChanged hands 21006 to
                // onSocketResponse. If the data is not a map, the cast throws and the catch below
                // swallows it.
                SocketResponse response = StringUtil.parseSocketResponse(StringUtil.hexToString(hex));
                if (response == null || response.getInfoType() == 21006
                        || ((LinkedTreeMap) response.getData()).size() == 0) {
                    return;
                }
                // Replies with a userId are filtered twice: a repeated ts is dropped, then a reply
                // for another user is dropped. lastTs changes only when both checks pass. Replies
                // without a userId skip both checks and leave lastTs alone.
                LinkedTreeMap dInfo = (LinkedTreeMap) response.getdInfo();
                if (dInfo != null && dInfo.get("userId") != null) {
                    String ts = (String) dInfo.get("ts");
                    if (ts != null && ts.equals(lastTs)) {
                        return;
                    }
                    if (!dInfo.get("userId").equals(userData.getUserId())) {
                        return;
                    }
                    lastTs = ts;
                }
                // Any reply that reaches this point marks the device online.
                userData.setOnline(true);
                onSocketResponse(response);
            } catch (Exception e) {
                // Any parsing failure is only printed, so one bad update does not stop later ones.
                e.printStackTrace();
            }
        }

        @Override
        public void onRemoved(String devId) {
            // Removal of the device is reported as a reply of type 10086 with no data.
            SocketResponse response = new SocketResponse();
            response.setInfoType(10086);
            onSocketResponse(response);
        }

        @Override
        public void onStatusChanged(String devId, boolean online) {
            // The online flag is updated, then passed on as type 21006 carrying a SweepExist with
            // existConnect true and type 1 for online or 0 for offline.
            MyApplication.getInstance().getUserData().setOnline(online);
            SweepExist sweepExist = new SweepExist();
            sweepExist.setExistConnect(true);
            sweepExist.setType(online ? 1 : 0);
            SocketResponse response = new SocketResponse();
            response.setInfoType(21006);
            response.setData(sweepExist);
            onSocketResponse(response);
        }

        @Override
        public void onNetworkStatusChanged(String devId, boolean status) {
        }

        @Override
        public void onDevInfoUpdate(String devId) {
        }
    };

    /**
     * Runs on the main thread. Type 10001 is dropped, the listed types mark the device online, and
     * every other type is passed on unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveSocketResponse(SocketResponse response) {
        switch (response.getInfoType()) {
            case 10001:
                return;
            case 21002:
            case 21004:
            case 21008:
            case 21011:
            case 20001:
            case 20002:
                MyApplication.getInstance().getUserData().setOnline(true);
                break;
        }
        onSocketResponse(response);
    }

    // ----------------------------------------------------
    // Lifecycle

    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop means EventBus replies reach only
        // started screens.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The saved language is applied again on each resume, so a change made elsewhere shows up
        // when the user returns.
        LanguageUtil.setLocale(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending offline-toast posts are removed, so none runs after the screen is destroyed.
        handler.removeCallbacksAndMessages(null);
        if (thingDevice != null) {
            // The listener is unregistered and the SDK device released, so no more updates reach
            // onSocketResponse from this screen.
            thingDevice.unRegisterDevListener();
            thingDevice.onDestroy();
            thingDevice = null;
        }
        AppManager.getInstance().removeActivity(this);
    }
}
