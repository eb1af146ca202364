/*
 * Abstract base for the app's activities: it builds a shared shell layout (title bar, content
 * frame, and view stubs for loading, empty and shade layers) and runs subclass setup in a fixed
 * order from onCreate. It sends HTTP requests through RetrofitUtil with Rx subscribers that report
 * back through onResponse, onDataReceived and onRequestError. It also sends device commands
 * through a device instance created on first use, and turns that device's data point updates into
 * SocketResponse objects passed to onSocketResponse. SocketResponse events from EventBus arrive
 * only between onStart and onStop and end in the same hook.
 */
package com.zalrerix.tyw2concept.module.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.internal.LinkedTreeMap;
import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.javabean.SweepExist;
import com.zalrerix.tyw2concept.module.application.MyApplication;
import com.zalrerix.tyw2concept.module.application.MyMsgBean;
import com.zalrerix.tyw2concept.module.language.LanguageUtil;
import com.zalrerix.tyw2concept.module.notification.ErrorCodeUtil;
import com.zalrerix.tyw2concept.module.notification.NotificationUtil;
import com.zalrerix.tyw2concept.network.HttpConnect.HttpRequest;
import com.zalrerix.tyw2concept.network.HttpConnect.HttpResponse;
import com.zalrerix.tyw2concept.network.HttpConnect.RetrofitUtil;
import com.zalrerix.tyw2concept.network.SocketConnect.SocketPackageManager;
import com.zalrerix.tyw2concept.network.SocketConnect.SocketResponse;
import com.zalrerix.tyw2concept.util.DensityUtil;
import com.zalrerix.tyw2concept.util.Logutils;
import com.zalrerix.tyw2concept.util.StringUtil;
import com.zalrerix.tyw2concept.util.ToastUtil;
import com.zalrerix.tyw2concept.util.WriteLogUtil;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.sdk.api.IDevListener;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.smart.sdk.api.IThingDevice;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;

/**
 * <p>
 * Acticity基类（所有Activity的父类）
 * </p>
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

    // ----------------------------------------------------
    // 全局变量

    /**
     * 统一管理的ApplicationContext对象
     */
    protected MyApplication myApplication = MyApplication.getInstance();

    /**
     * Shared RetrofitUtil instance; every sendRequest and sendListRequest overload subscribes its
     * Observable through it.
     */
    protected RetrofitUtil retrofitUtil = RetrofitUtil.getInstance();

    //  标题栏
    private RelativeLayout titleBarLayout;
    // 内容层
    private FrameLayout contentLayout;
    // LayoutInflater
    protected LayoutInflater layoutInflater;
    // ViewStub
    private ViewStub progressStub; // 空白加载层
    /**
     * Not shown or hidden by any method here; only onClick reacts to the tv_empty and iv_empty
     * ids.
     */
    private ViewStub emptyStub; // 空数据显示层
    /**
     * Inflated and shown by showShade and hidden by hideShade, independent of the progress layer.
     */
    private ViewStub shadeStub;
    /**
     * Stays null until the first sendDeviceCommand creates it for the current device id. onDestroy
     * unregisters and destroys it.
     */
    public IThingDevice thingDevice;
    /**
     * A Handler made with the no-argument constructor binds to the looper of the thread building
     * the activity, normally the main thread. Every message goes to onMessage, and publishDps
     * errors post their toast through it.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BaseActivity.this.onMessage(msg);
        }
    };

    /**
     * Starts true, so isPaused reports true until the first onResume.
     */
    private boolean paused = true; // 是否暂停
    /**
     * Set in onCreate only after initData returns, so it is null during initViews and initData.
     * onDpUpdate compares it with "HomepageActivity".
     */
    private String pageName;
    /**
     * The "ts" value of the last delivered update that carried a userId, used to drop repeats of
     * the same update.
     */
    private String lastTs;

    /**
     * Hook for messages sent to handler; empty by default, so subclasses override it to act on
     * them.
     */
    protected void onMessage(Message msg) {
    }


    /**
     * Reflects the onPause and onResume pair: true after onPause, false after onResume.
     */
    protected boolean isPaused() {
        return paused;
    }

    /**
     * Called from onCreate with savedInstanceState, not with the intent extras; it does nothing
     * here.
     */
    private void initExtras(Bundle intent) {
    }

    /**
     * Called after the base layout exists, so subclasses can use addContentView and the title bar
     * setters here.
     */
    protected abstract void initViews(Bundle savedInstanceState);

    /**
     * Runs right after initViews, so views set up there are ready; pageName is not yet set.
     */
    protected abstract void initData(Bundle savedInstanceState);

    // 获取View
    private void initBaseViews(Bundle savedInstanceState) {
        // Installs the shell layout; subclass layouts go into contentLayout through
        // addContentView, since another setContentView would replace the whole shell.
        setContentView(R.layout.activity_base);
        titleBarLayout = findViewById(R.id.rlayout_titlebar);
        contentLayout = findViewById(R.id.flayout_base_content);
        progressStub = findViewById(R.id.viewStub_progress);
        emptyStub = findViewById(R.id.viewStub_empty);
        shadeStub = findViewById(R.id.viewStub_shade);
        // empty_view is given the status bar's height and full width (-1 equals MATCH_PARENT), so
        // it takes up that strip of the screen.
        int height = DensityUtil.getStatusBarHeight(this);
        View emptyView = findViewById(R.id.empty_view);
        ViewGroup.LayoutParams layoutParams = emptyView.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = -1;
        emptyView.setLayoutParams(layoutParams);

        // addContentView depends on this, so it works only once initBaseViews has run, which
        // onCreate does before initViews.
        layoutInflater = getLayoutInflater();
    }

    /**
     * Called for every update from onDpUpdate. An update that has key "102" returns here at once,
     * so only payloads without it are scanned. Each set bit i of the "110" or "111" integer is
     * looked up in the negative or positive code map. Example: "110" = 5 (binary 101) checks map
     * entries 0 and 2. Each mapped bit posts one MyMsgBean marked checked and shows its message if
     * not blank.
     */
    private void handleErrorReport(JSONObject json) {
        if(json==null) return;
        try {
            String mData=json.getString("102");//指令
            if(mData!=null){
                return;
            }
            Integer code0 = json.getInteger("110");//某一位为1时，代表对应的负数类型错误码
            if (code0 != null) {
                // 32 steps cover every bit of an int; for a negative value bit 31 is set, so entry
                // 31 is checked too.
                for (int i = 0; i < 32; i++) {
                    if (((code0 >> i) & 1) == 1) {//判断该位二进制数是否为1 (c>>b)&1
                        Integer code=MyApplication.getInstance().getNegativeCodeMap().get(i);
                        // A bit with no entry in the map is skipped without any event or toast.
                        if(code!=null){
                            String message= ErrorCodeUtil.getErrorMessage(code);
                            Logutils.log("message_report==="+message);
                            MyMsgBean bean=new MyMsgBean();
                            bean.setChecked(true);
                            // One bean is posted per mapped bit, so a mask with three mapped bits
                            // posts three events.
                            EventBus.getDefault().post(bean);
                            if (!StringUtil.isBlank(message)) {
                                // All messages go through one reused Toast, so several bits in one
                                // report replace each other's text instead of stacking.
                                showToast(message);
                            }
                        }
                    }
                }
            }

            // Same scan as above, with key "111" and the positive code map; both fields can fire
            // in one report.
            Integer code1 = json.getInteger("111");//某一位为1时，代表对应的正数类型错误码
            if (code1 != null) {
                for (int i = 0; i < 32; i++) {
                    if (((code1 >> i) & 1) == 1) {//判断该位二进制数是否为1 (c>>b)&1
                        Integer code=MyApplication.getInstance().getPositiveCodeMap().get(i);
                        if(code!=null){
                            String message= ErrorCodeUtil.getErrorMessage(code);
                            Logutils.log("message_report==="+message);
                            MyMsgBean bean=new MyMsgBean();
                            bean.setChecked(true);
                            EventBus.getDefault().post(bean);
                            if (!StringUtil.isBlank(message)) {
                                showToast(message);
                            }
                        }
                    }
                }
            }

        }catch (Exception e){
            // A parse failure ends the scan. Events and toasts for bits handled before it have
            // already gone out.
            e.printStackTrace();
        }
    }

    /**
     * Created lazily by the first showToast and reused after that.
     */
    private Toast toast;

    private void showToast(String message){
        if(toast==null){
            toast= Toast.makeText(this,message,Toast.LENGTH_SHORT);
        }else{
            toast.setText(message);
        }
        toast.show();
    }

    // ----------------------------------------------------
    // 业务--向服务器发送请求

    /**
     * 业务--请求
     *
     * @param request http请求对象
     */
    protected void sendRequest(HttpRequest request) {
        // Shows the loading layer and toasts server error messages.
        sendRequest(request, true, true);
    }

    /**
     * 业务--请求
     *
     * @param request      http请求对象
     * @param showProgress 传True则显示转圈
     */
    protected void sendRequest(HttpRequest request, boolean showProgress) {
        sendRequest(request, showProgress, true);
    }

    /**
     * 发送请求
     *
     * @param request      http请求对象
     * @param showProgress 是否显示加载层
     * @param showError    请求结束时如果错误是否显示提示
     */
    protected void sendRequest(HttpRequest request, boolean showProgress, boolean showError) {
        // The layer is shown before subscribing so it is already up when the response arrives.
        // With showProgress false the subscriber never hides it either, so a layer shown elsewhere
        // is left alone.
        if (showProgress) {
            showLoadingProgress();
        }
        // Subscriber
        Subscriber subscriber = createSubscriber(request.getUrl(), showProgress, showError);
        // The subscriber's callbacks handle results and errors; nothing is returned here.
        retrofitUtil.subscribe(request.getObservable(), subscriber);
    }

    /**
     * 业务--请求
     *
     * @param request http请求对象
     */
    protected void sendListRequest(HttpRequest request) {
        // Same as sendRequest(HttpRequest) but expects a list payload.
        sendListRequest(request, true, true);
    }

    /**
     * 业务--请求
     *
     * @param request      http请求对象
     * @param showProgress 传True则显示转圈
     */
    protected void sendListRequest(HttpRequest request, boolean showProgress) {
        sendListRequest(request, showProgress, true);
    }

    /**
     * 发送List请求
     *
     * @param request      http请求对象
     * @param showProgress 是否显示加载层
     * @param showError    请求结束时如果错误是否显示提示
     */
    protected void sendListRequest(HttpRequest request, boolean showProgress, boolean showError) {
        // Same flow as sendRequest, with a subscriber typed for HttpResponse of a List.
        if (showProgress) {
            showLoadingProgress();
        }
        // Subscriber
        Subscriber subscriber = createListSubscriber(request.getUrl(), showProgress, showError);
        retrofitUtil.subscribe(request.getObservable(), subscriber);
    }

    /**
     * T is only a type parameter for the returned raw Subscriber. onNext handles one response by
     * code: "N00000" calls onResponse and then onDataReceived with the payload. "E03000" does
     * nothing, any other code toasts the server message when showError is set, and a null code is
     * ignored. The progress layer is hidden only in onCompleted or onError, not in onNext.
     */
    private <T> Subscriber createSubscriber(final String tag, final boolean showProgress, final boolean showError) {
        return new Subscriber<HttpResponse<T>>() {
            @Override
            public void onCompleted() {
                if (showProgress) {
                    hideLoadingProgress();
                }
                // Unsubscribes only if still subscribed, so finishing twice does no harm.
                if (!this.isUnsubscribed()) {
                    this.unsubscribe();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (showProgress) {
                    hideLoadingProgress();
                }
                // get() returns tag because the anonymous class still holds the captured
                // parameter.
                WeakReference<String> mTag = new WeakReference<>(tag);
                Log.v("onHttpResponse", mTag.get() + " " + e.toString());
                // Transport failures reach the subclass here and are never toasted, whatever
                // showError is.
                onRequestError(e, mTag.get());
                if (!this.isUnsubscribed()) {
                    this.unsubscribe();
                }
            }

            @Override
            public void onNext(HttpResponse<T> response) {
                String responseCode = response.getCode();
                if (responseCode != null) {
                    // onResponse gets the whole wrapper before onDataReceived gets only getData(),
                    // so overrides of both see them in that order.
                    if (responseCode.equals("N00000")) { // 成功状态
                        WeakReference<String> mTag = new WeakReference<>(tag);
                        Log.v("onHttpResponse", mTag.get() + " " + response.toString());
                        onResponse(response, mTag.get());
                        onDataReceived(response.getData(), mTag.get());
                    } else if (responseCode.equals("E03000")) { // 不提示错误
                    } else {
                        // showError affects only server-side failure codes other than "E03000".
                        if (showError) {
                            Toast.makeText(BaseActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        };
    }

    /**
     * Same code handling as createSubscriber, but the progress layer is also hidden as soon as
     * onNext runs. The later hide in onCompleted then does nothing, because hideLoadingProgress
     * checks visibility first.
     */
    private <T> Subscriber createListSubscriber(final String tag, final boolean showProgress, final boolean showError) {
        return new Subscriber<HttpResponse<List<T>>>() {
            @Override
            public void onCompleted() {
                if (showProgress) {
                    hideLoadingProgress();
                }
                if (!this.isUnsubscribed()) {
                    this.unsubscribe();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (showProgress) {
                    hideLoadingProgress();
                }
                WeakReference<String> mTag = new WeakReference<>(tag);
                Log.v("onHttpResponse", mTag.get() + " " + e.toString());
                onRequestError(e, mTag.get());
                if (!this.isUnsubscribed()) {
                    this.unsubscribe();
                }
            }

            @Override
            public void onNext(HttpResponse<List<T>> response) {
                if (showProgress) {
                    hideLoadingProgress();
                }
                String responseCode = response.getCode();
                if (responseCode != null) {
                    if (responseCode.equals("N00000")) { // 成功状态
                        WeakReference<String> mTag = new WeakReference<>(tag);
                        Log.v("onHttpResponse", mTag.get() + " " + response.toString());
                        onResponse(response, mTag.get());
                        onDataReceived(response.getData(), mTag.get());
                    } else if (responseCode.equals("E03000")) { // 不提示错误
                    } else {
                        if (showError) {
                            Toast.makeText(BaseActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        };
    }

    /**
     * 具体处理数据的方法
     *
     * @param data 数据Bean对象（可以强转）
     * @param tag  请求对象的标识
     */
    protected <T> void onDataReceived(T data, String tag) {
    }

    /**
     * 请求发生异常（onError时会调用该方法）
     *
     * @param e   异常对象
     * @param tag 请求对象的标识
     */
    protected void onRequestError(Throwable e, String tag) {
    }

    /**
     * 返回请求结果
     *
     * @param response 请求结果对象
     * @param tag      请求对象的标识
     */
    protected void onResponse(HttpResponse response, String tag) {
    }

    // ----------------------------------------------------
    // 业务--请求Socket

    /**
     * socket响应结果
     *
     * @param response socket响应对象
     */
    protected void onSocketResponse(SocketResponse response) {
    }

    /**
     * 发送命令
     *
     * @param cmdId   命令ID（未使用）
     * @param message 命令内容
     */
    public void sendDeviceCommand(String cmdId, String message) {
        // Without a device id for the current user nothing is sent or logged.
        String deviceId = MyApplication.getInstance().getUserData().getDevId();
        if (deviceId == null || "".equals(deviceId)) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        WriteLogUtil.getInstance().writeLog(message, 2);
        Logutils.log("发送指令==" + message);
        // The message is hex-encoded and stored under key "102", then serialized by fastjson into
        // a one-entry JSON object for publishDps.
        map.put("102", StringUtil.stringToHex(message));

        String commandById = JSON.toJSONString(map);
        // The device instance and listener are set up only on the first call; later calls reuse
        // them until onDestroy clears the field.
        if (thingDevice == null) {
            thingDevice = ThingHomeSdk.newDeviceInstance(deviceId);
            thingDevice.registerDevListener(devListener);
        }
        if (thingDevice != null) {
            thingDevice.publishDps(commandById, new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    // Only code "10203" gets a reaction: an offline toast posted through handler
                    // to the handler's thread. Other error codes are ignored.
                    switch (code) {
                        case "10203":
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showText(BaseActivity.this, getResources().getString(R.string.homepage_robot_offline));
                                }
                            });
                            break;
                    }
                }

                @Override
                public void onSuccess() {
                    Logutils.log("tuya指令(发送)==" + "发送成功");
                }
            });
        }
    }

    //涂鸦设备状态监听
    public IDevListener devListener = new IDevListener() {

        @Override
        public void onDpUpdate(String devId, String dpStr) {
            try {
                // Updates for any device other than the current user's are dropped.
                if (!devId.equals(MyApplication.getInstance().getUserData().getDevId())) {
                    return;
                }
                Logutils.log("-----------" + devId);
                Logutils.log("hashCode-------------" + devListener.hashCode());
                JSONObject data = JSON.parseObject(dpStr);
                String mData = data.getString("102");
                // Error bits are handled before the command payload, and only for updates without
                // "102".
                handleErrorReport(data);
                String hexdata = "";
                if (mData != null) {
                    hexdata = StringUtil.hexToString(mData);
                    Logutils.log("tuya指令(原始接受base)== " + hexdata);
                    WriteLogUtil.getInstance().writeLog(hexdata, 3);
                }
                SocketResponse socketResponse = StringUtil.parseSocketResponse(hexdata);
                if (socketResponse != null) {
                    int infoType = socketResponse.getInfoType();
                    // Responses of info type 21006 from device data stop here; onStatusChanged
                    // makes its own responses of that type.
                    if (infoType == 21006) {
                        return;
                    }
                    // getData() must be a Gson LinkedTreeMap. Another type throws and is caught
                    // below, and an empty map ends processing.
                    if (((LinkedTreeMap) socketResponse.getData()).size() == 0) {
                        return;
                    }
                    LinkedTreeMap map = (LinkedTreeMap) socketResponse.getdInfo();
                    // Example: two updates for this user with ts "X". The first is delivered and
                    // sets lastTs to "X", and the second returns at the ts check. A null ts never
                    // matches, so it is always delivered.
                    if (map != null && map.get("userId") != null) {
                        String ts = (String) map.get("ts");
                        if (ts != null && ts.equals(lastTs)) {
                            return;
                        }
                        // An update for another user returns before lastTs changes, so it does not
                        // affect deduplication.
                        if (!map.get("userId").equals(MyApplication.getInstance().getUserData().getUserId())) {
                            return;
                        }
                        MyApplication.getInstance().getUserData().setOnline(true);
                        // Notifications are raised only when the receiving activity's simple class
                        // name is HomepageActivity, and only for info types 20003 and 20001.
                        if ("HomepageActivity".equals(pageName)) {
                            if (socketResponse.getInfoType() == 20003 || socketResponse.getInfoType() == 20001) {
                                NotificationUtil.handleSocketResponse(socketResponse);
                            }
                        }
                        lastTs = ts;
                        onSocketResponse(socketResponse);
                    } else {
                        // With no userId in dInfo there is no ts or user check; the update is
                        // delivered as is.
                        MyApplication.getInstance().getUserData().setOnline(true);
                        if ("HomepageActivity".equals(pageName)) {
                            if (socketResponse.getInfoType() == 20003 || socketResponse.getInfoType() == 20001) {
                                NotificationUtil.handleSocketResponse(socketResponse);
                            }
                        }
                        onSocketResponse(socketResponse);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onRemoved(String devId) {
            Logutils.log("status" + " 设备被移除" + devId);
            SocketResponse socketResponse = new SocketResponse();
            socketResponse.setInfoType(10086);
            onSocketResponse(socketResponse);
        }

        @Override
        public void onStatusChanged(String devId, boolean online) {
            Logutils.log("status===" + devId + "--online--" + online);
            SweepExist sweepExist = new SweepExist();
            sweepExist.setExistConnect(true);
            if (online) {
                sweepExist.setType(1);
                MyApplication.getInstance().getUserData().setOnline(true);
            } else {
                sweepExist.setType(0);
                MyApplication.getInstance().getUserData().setOnline(false);
            }
            SocketResponse socketResponse = new SocketResponse();
            socketResponse.setInfoType(21006);
            socketResponse.setData(sweepExist);
            WriteLogUtil.getInstance().writeJson("本地====" + socketResponse.toString(), 3);
            onSocketResponse(socketResponse);
        }

        @Override
        public void onNetworkStatusChanged(String devId, boolean status) {
            // Network status changes are only logged; nothing reaches subclasses.
            Logutils.log("status===" + devId + "--status--" + status);
        }

        @Override
        public void onDevInfoUpdate(String devId) {
        }

    };

    // ----------------------------------------------------
    // <标题栏>设置

    /**
     * 设置“右侧”进行操作的“图片”
     *
     * @param resid ImageRescouce
     */
    protected void setRightIcon(int resid) {
        // Each title bar setter calls showTitleBar first, so the bar appears the first time any of
        // them is used.
        showTitleBar();
        ImageView iv = findViewById(R.id.iv_titlebar_rightbutton);
        // Clicks on the right button reach onTitleBarRightClick through onClick.
        iv.setOnClickListener(this);
        iv.setImageResource(resid);
        iv.setVisibility(View.VISIBLE);
    }

    /**
     * 设置“右侧”进行操作的“文字”
     *
     * @param resid StringResource
     */
    protected void setRightTextResId(int resid) {
        showTitleBar();
        TextView tv = findViewById(R.id.tv_titlebar_rightbutton);
        tv.setOnClickListener(this);
        tv.setText(resid);
        tv.setVisibility(View.VISIBLE);
    }

    /**
     * 设置“右侧”进行操作的“文字”
     *
     * @param text 文字
     */
    protected void setRightText(String text) {
        showTitleBar();
        TextView tv = findViewById(R.id.tv_titlebar_rightbutton);
        tv.setOnClickListener(this);
        tv.setText(text);
        tv.setVisibility(View.VISIBLE);
    }

    /**
     * 设置标题
     *
     * @param resid StringResource
     */
    protected void setTitleResId(int resid) {
        showTitleBar();
        TextView tv = findViewById(R.id.tv_titlebar_title);
        tv.setText(resid);
    }

    /**
     * 设置标题
     *
     * @param text 标题文字
     */
    protected void setTitleText(String text) {
        showTitleBar();
        TextView tv = findViewById(R.id.tv_titlebar_title);
        tv.setText(text);
    }

    /**
     * 设置标题栏背景颜色
     *
     * @param colorResId 颜色资源ID
     */
    protected void setTitleBarColor(int colorResId) {
        showTitleBar();
        RelativeLayout rlLayout = findViewById(R.id.rlayout_titlebar);
        // colorResId must be a color resource id, not an ARGB value; it is resolved through
        // getResources().
        rlLayout.setBackgroundColor(getResources().getColor(colorResId));
    }

    /**
     * 显示标题
     */
    private void showTitleBar() {
        // Back listeners are attached only when the bar goes from GONE to VISIBLE, so this happens
        // once; a bar that is merely INVISIBLE is left as it is.
        if (titleBarLayout.getVisibility() == View.GONE) {
            titleBarLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_titlebar_back).setOnClickListener(this);
            findViewById(R.id.iv_titlebar_back).setOnClickListener(this);
        }
    }

    // ----------------------------------------------------
    // <内容>设置

    /**
     * 增加“内容层”
     *
     * @param layoutId 布局ID
     */
    protected void addContentView(int layoutId) {
        // Inflating with a null parent drops the root's layout_ attributes, so the view always
        // fills the frame. Repeated calls stack views in the FrameLayout.
        View view = layoutInflater.inflate(layoutId, null);
        contentLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }


    // ----------------------------------------------------
    // ViewStub控制

    /**
     * 显示“加载层”
     */
    protected void showLoadingProgress() {
        Logutils.trace("--showLoadingProgress");
        // Making a ViewStub VISIBLE inflates its layout on the first call; later calls change the
        // inflated view.
        progressStub.setVisibility(View.VISIBLE);
    }

    /**
     * Any value is passed on; VISIBLE or INVISIBLE inflates the stub if it has not been inflated
     * yet.
     */
    protected void setProgressVisibility(int visibility) {
        progressStub.setVisibility(visibility);
    }


    protected void showShade() {
        shadeStub.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏“加载层”
     */
    protected void hideLoadingProgress() {
        // A ViewStub starts GONE, so hiding before any show does nothing and inflates nothing.
        if (progressStub.getVisibility() == View.VISIBLE) {
            progressStub.setVisibility(View.GONE);
        }
    }

    public void hideShade() {
        if (shadeStub.getVisibility() == View.VISIBLE) {
            shadeStub.setVisibility(View.GONE);
        }
    }

    // ----------------------------------------------------
    // 跳转/返回/关闭
    // 返回
    protected void goBack() {
        // The back key and both title back buttons all come here, so overriding goBack changes all
        // three.
        finish();
    }

    // ----------------------------------------------------
    // Create
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Base views come first because initViews and initData rely on contentLayout,
        // layoutInflater and the stubs.
        super.onCreate(savedInstanceState);
        // 初始化View
        initBaseViews(savedInstanceState);
        // 初始化Extras
        initExtras(savedInstanceState);
        // 初始化View成员
        initViews(savedInstanceState);
        // 初始化View数据
        initData(savedInstanceState);

        // The concrete subclass's simple name, such as HomepageActivity, which onDpUpdate checks
        // for notifications.
        pageName = this.getClass().getSimpleName();
        AppManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages and posts, including a queued offline toast, once the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        // The device instance exists only if a command was sent. It is released here and the field
        // cleared.
        if (thingDevice != null) {
            thingDevice.unRegisterDevListener();
            thingDevice.onDestroy();
            thingDevice = null;
        }
        AppManager.getInstance().removeActivity(this);
    }

    // 空
    protected void onEmptyClick(View view) {
    }

    /**
     * 标题栏右边的按钮被点击
     *
     * @param view 点击的View对象
     */
    protected void onTitleBarRightClick(View view) {
    }

    /**
     * 当OnClick事件产生时将会调用该方法
     *
     * @param v 被点击的View对象
     */
    @Override
    public void onClick(View v) {
        // Only the empty-view, back and right-button ids are handled; clicks on other views
        // registered with this listener do nothing unless a subclass overrides onClick.
        switch (v.getId()) {
            case R.id.tv_empty:
            case R.id.iv_empty:
                onEmptyClick(v);
                break;
            case R.id.tv_titlebar_back:
            case R.id.iv_titlebar_back:
                goBack();
                break;
            case R.id.iv_titlebar_rightbutton:
            case R.id.tv_titlebar_rightbutton:
                onTitleBarRightClick(v);
                break;
        }
    }


    //---------------------------------------------------
    //Activity 回退键

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key super is not called, so goBack alone decides what back does.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // The locale is applied again on every resume, so a language change takes effect when a
        // page comes back to the front.
        LanguageUtil.setLocale(this);
    }

    // ----------------------------------------------------
    // EventBus

    @Override
    protected void onStart() {
        super.onStart();
        // Registration in onStart and removal in onStop mean events arrive only while the activity
        // is started.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread. Info type 10001 stops here without reaching onSocketResponse.
     * Several types set the user online, and every other type is passed on unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveSocketResponse(SocketResponse response) {
        Logutils.trace("--receiveSocketResponse---" + response.getInfoType());
        switch (response.getInfoType()) {
            case 10001:
                // String.valueOf turns a null message into "null", so the switch never gets null.
                switch (String.valueOf(response.getMessage())) {
                    case "signature or sign failure":
                        break;
                }
                // 错误响应不再向下分发
                return;
            case 21002:
            case 21004:
                MyApplication.getInstance().getUserData().setOnline(true);
                break;
            case 21008:
            case 21011:
            case 20001:
            case 20002:
                MyApplication.getInstance().getUserData().setOnline(true);
                break;
            case 21006:
                // The data is converted to SweepExist, but neither type branch changes any state.
                SweepExist sweepExist = SocketPackageManager.parseAsType(response.getData(), SweepExist.class);

                if (sweepExist.getType() == 1) {

                } else if (sweepExist.getType() == 0) {

                }
                break;
        }
        // Every response except info type 10001 ends here, the same hook the device listener uses.
        onSocketResponse(response);
    }
}
