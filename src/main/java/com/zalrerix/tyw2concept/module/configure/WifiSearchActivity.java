/*
 * Lists nearby Wi-Fi networks whose SSID starts with robot, cleanpack, lnv or smartlife and lets
 * the user pick one. It then connects the phone to that network, or skips connecting when the
 * phone is already on such a network. Next it pulls a log from the device over UDP in
 * offset-addressed chunks, saves it and asks the device to remove it. Only after that, or after a
 * timeout or repeated bad packets, does it start AP-mode pairing with the router name and password
 * from the intent. A 240-step one-second countdown bounds each attempt. A successful pairing
 * stores the device's ids in UserData, posts the device as a sticky event and closes the screen
 * with result 50.
 */
package com.zalrerix.tyw2concept.module.configure;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.javabean.UserData;
import com.zalrerix.tyw2concept.module.application.MyApplication;
import com.zalrerix.tyw2concept.module.base.AppConst;
import com.zalrerix.tyw2concept.module.base.BaseActivity;
import com.zalrerix.tyw2concept.module.tuyaapi.TuyaHomeSdkApi;
import com.zalrerix.tyw2concept.network.SocketUdpConnect.SocketUdpClient;
import com.zalrerix.tyw2concept.network.SocketUdpConnect.SocketUdpPackageManager;
import com.zalrerix.tyw2concept.network.SocketUdpConnect.SocketUdpResponse;
import com.zalrerix.tyw2concept.util.DensityUtil;
import com.zalrerix.tyw2concept.util.Logutils;
import com.zalrerix.tyw2concept.util.StringUtil;
import com.zalrerix.tyw2concept.util.ToastUtil;
import com.zalrerix.tyw2concept.util.WriteLogUtil;
import com.zalrerix.tyw2concept.widget.MyClassicsHeader;
import com.zalrerix.tyw2concept.widget.dialog.MyPopUpConfirmDialog;
import com.zalrerix.tyw2concept.widget.dialog.MyPopUpDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.sdk.api.IThingActivator;
import com.calverex.smart.sdk.api.IThingActivatorGetToken;
import com.calverex.smart.sdk.api.IThingSmartActivatorListener;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.PauseStateData;
import com.calverex.smart.sdk.enums.ActivatorModelEnum;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jokar.permissiondispatcher.annotation.NeedsPermission;
import org.jokar.permissiondispatcher.annotation.OnNeverAskAgain;
import org.jokar.permissiondispatcher.annotation.OnPermissionDenied;
import org.jokar.permissiondispatcher.annotation.OnShowRationale;
import org.jokar.permissiondispatcher.annotation.RuntimePermissions;
import org.jokar.permissiondispatcher.library.PermissionRequest;

import desugar.ActivatorListenerDefaults;

@RuntimePermissions
public class WifiSearchActivity extends BaseActivity {

    /**
     * Codes for messages handled in onMessage. The WifiFunction listener posts the two connect
     * results, the countdown posts itself every second, and an offset mismatch posts the resend.
     */
    private static final int MSG_CONNECT_WIFI_SUCCESS = 0;
    private static final int MSG_CONNECT_WIFI_FAIL = 1;
    private static final int MSG_PROGRESS_CHANGE = 1090;
    private static final int MSG_RESEND_LOG_REQUEST = 100012;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.layout_recyclerview_refresh)
    SmartRefreshLayout layoutRecyclerviewRefresh;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    @BindView(R.id.roundProgressBar)
    ConfigureProgressBar roundProgressBar;
    @BindView(R.id.config)
    RelativeLayout configRl;

    /**
     * Built inside the token success callback, so it stays null until a token arrives and again
     * after a countdown timeout drops it; onClick refuses to start while it is null.
     */
    private IThingActivator activator;
    private WifiFunction wifiFunction;

    private WifiSearchAdapter adapter;
    private ScanResult selectedScanResult;
    private String connectedSsid;
    private MyPopUpConfirmDialog confirmDialog;
    private MyPopUpDialog popUpDialog;
    private MyPopUpConfirmDialog failDialog;

    private ArrayList<ScanResult> scanResultList = new ArrayList<>();

    /**
     * Seconds elapsed in the current countdown. Each confirm resets it to 0, and it climbs to 241
     * before the failure branch runs.
     */
    private int progress;
    /**
     * Router credentials from the launching intent, handed to the activator. They are not used to
     * join the device's own network, which is joined with an empty password.
     */
    private String wifiName, wifiPassword;
    private UserData userData;
    /**
     * Collects decoded log chunks in order. It is created on the first getLog reply and set back
     * to null once the whole log has been written.
     */
    private StringBuffer responseBuffer;
    private SocketUdpClient socketUdpClient;//wifi通讯
    /**
     * Byte offset of the next log chunk to ask for. It grows by each accepted chunk's decoded
     * length and goes back to 0 after a complete pull.
     */
    private int sentLength = 0;
    /**
     * Consecutive bad getLog replies. Values 0 to 3 each trigger one more request, so the fifth
     * bad reply in a row starts pairing instead; a good chunk resets it.
     */
    private int repeatCount;
    private DeviceBean deviceBean;
    private int tokenRetryCount = 0;    // token 失败重试了几次
    private boolean activatorStarted = false;    // 配网已启动

    @Override
    @OnClick({R.id.btn_confirm})
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_confirm) {
            // Cleared on every confirm so that this attempt can call activator.start() once more.
            activatorStarted = false;
            if (activator == null) {
                ToastUtil.showToast(this, R.string.ssdk_sms_dialog_net_error);
                return;
            }
            if (adapter.getSelectedResult() != null) {
                selectedScanResult = adapter.getSelectedResult();
                if (selectedScanResult == null || selectedScanResult.SSID == null) return; // 选中项为空时直接返回

                WifiInfo mWifiInfo = wifiFunction.getWifiManager().getConnectionInfo();
                String currentConnectSSID = "";
                if (mWifiInfo != null) {
                    // getSSID wraps the name in quote marks, which the substring cuts off. For
                    // example, a quoted Robot_A1 becomes robot_a1 after lowercasing and trimming.
                    currentConnectSSID = mWifiInfo.getSSID().toLowerCase();
                    currentConnectSSID = currentConnectSSID.substring(1, currentConnectSSID.length() - 1);
                }
                // The check uses the network the phone is on now, not the selected row. Being on
                // any device hotspot skips the connect step and requests the log at once.
                if (currentConnectSSID.startsWith("robot") ||
                        currentConnectSSID.startsWith("cleanpack") ||
                        currentConnectSSID.startsWith("lnv") || currentConnectSSID.startsWith("smartlife")) {
                    // The client is fetched once. Every tap asks from sentLength, which is 0 unless
                    // an earlier pull stopped part way.
                    if (socketUdpClient == null) {
                        socketUdpClient = MyApplication.getInstance().getUdpClient();
                    }
                    socketUdpClient.send(SocketUdpPackageManager.buildGetLogRequest(sentLength));
                    configRl.setVisibility(View.VISIBLE);
                    progress = 0;
                    // One tick per second against a maximum of 240 gives the attempt about four
                    // minutes before the failure branch.
                    roundProgressBar.setMax(240);
                    // Pending ticks are dropped first so that a second tap does not run two
                    // countdowns in parallel.
                    handler.removeMessages(MSG_PROGRESS_CHANGE);
                    handler.sendEmptyMessage(MSG_PROGRESS_CHANGE);
                } else {
                    setProgressVisibility(View.VISIBLE);
                    // The outcome comes back through the listener set in initData as
                    // MSG_CONNECT_WIFI_SUCCESS or MSG_CONNECT_WIFI_FAIL.
                    wifiFunction.connect(selectedScanResult.SSID, "", 1);
                }
            } else {
                ToastUtil.showToast(this, R.string.configure_device_wifi_select);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes result 50 on up the chain, the same code this screen sets itself after pairing
        // succeeds.
        if (requestCode == 50 && resultCode == 50) {
            setResult(50);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any running pairing before releasing it, then cancels the Wi-Fi connect and closes
        // the UDP client.
        if (this.activator != null) {
            this.activator.stop();
            this.activator.onDestroy();
        }
        if (this.wifiFunction != null) {
            this.wifiFunction.cancel();
        }
        if (socketUdpClient != null) {
            socketUdpClient.close();
            socketUdpClient = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning from the location or permission settings checks again
        // and rescans.
        WifiSearchActivityPermissionsDispatcher.checkLocationPermission(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // NOTE: delegate the permission handling to generated method
        WifiSearchActivityPermissionsDispatcher.handlePermissionResult(this, requestCode, grantResults);
    }

    // 处理 Handler 消息
    @Override
    protected void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what) {
            // Same start sequence as a confirm tap on a device hotspot: the first log request goes
            // out and the countdown starts from 0.
            case MSG_CONNECT_WIFI_SUCCESS:
                hideLoadingProgress();
                if (socketUdpClient == null) {
                    socketUdpClient = MyApplication.getInstance().getUdpClient();
                }
                socketUdpClient.send(SocketUdpPackageManager.buildGetLogRequest(sentLength));
                configRl.setVisibility(View.VISIBLE);
                progress = 0;
                roundProgressBar.setMax(240);
                handler.removeMessages(MSG_PROGRESS_CHANGE);
                handler.sendEmptyMessage(MSG_PROGRESS_CHANGE);
                break;
            case MSG_CONNECT_WIFI_FAIL:
                hideLoadingProgress();
                // On confirm the dialog opens the system Wi-Fi settings so the user can join the
                // device network by hand.
                popUpDialog.show();
                popUpDialog.getWindow().setLayout(DensityUtil.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
                popUpDialog.messageView.setText(R.string.configure_device_wifi_connect_fail);
                popUpDialog.setOnDialogClickListener(new MyPopUpDialog.OnDialogClickListener() {
                    @Override
                    public void onConfirm() {
                        popUpDialog.dismiss();
                        Intent mIntent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                        startActivity(mIntent);
                    }

                    @Override
                    public void onCancel() {
                        popUpDialog.dismiss();
                    }
                });
                break;
            case MSG_RESEND_LOG_REQUEST:
                // Guarded because the message is delayed and the client may be gone by the time it
                // fires.
                if (socketUdpClient != null) {
                    socketUdpClient.send(SocketUdpPackageManager.buildGetLogRequest(sentLength));
                }
                break;
            case MSG_PROGRESS_CHANGE:
                // Past the 240 limit, the countdown stops, the progress views are hidden, pairing
                // is stopped and a new activator is requested for the next tap.
                if (progress > 240) {
                    handler.removeMessages(MSG_PROGRESS_CHANGE);
                    roundProgressBar.setVisibility(View.GONE);
                    configRl.setVisibility(View.GONE);
                    failDialog.show();
                    failDialog.showMessage(getString(R.string.configure_fail_tip), 3);

                    if (this.activator != null) {
                        this.activator.stop();
                        this.activator.onDestroy();
                        this.activator = null;
                        // Only when an activator existed. A new token is fetched and a fresh
                        // activator is built, so the next tap can pair again.
                        startActivatorWithToken();
                    }
                } else {
                    // Trace: the first tick takes progress from 0 to 1 immediately. The tick at
                    // 240 raises it to 241 and schedules one more, and that next tick finds 241 >
                    // 240 and fails.
                    progress++;
                    Logutils.logInfo("progress--" + progress);
                    roundProgressBar.setProgress(progress);
                    handler.removeMessages(MSG_PROGRESS_CHANGE);
                    handler.sendEmptyMessageDelayed(MSG_PROGRESS_CHANGE, 1 * 1000);//1秒
                }
                break;
        }
    }

    @NeedsPermission
    void requestWifiScan() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gpsProvider = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!gpsProvider) {
            showLocationServiceDialog();
        }
        scanWifiNetworks();
    }

    /**
     * 扫描wifi
     */
    public void scanWifiNetworks() {
        // Keeps only device hotspots, matched on the lowercased SSID. Duplicates are removed by
        // exact, case-sensitive SSID against what scanResultList already holds, so the list builds
        // up across scans until a refresh clears it.
        ArrayList<ScanResult> list = (ArrayList<ScanResult>) wifiFunction.getScanResults();
        for (ScanResult wifiResult : list) {
            String wifiName = wifiResult.SSID.toLowerCase();
            Logutils.logInfo("result===" + wifiName);
            if (wifiName.startsWith("robot") ||
                    wifiName.startsWith("cleanpack") ||
                    wifiName.startsWith("lnv") || wifiName.startsWith("smartlife")) {
                boolean findScanResult = false;
                for (ScanResult adapterResult : scanResultList) {
                    if (adapterResult.SSID.equals(wifiResult.SSID)) {
                        findScanResult = true;
                        break;
                    }
                }
                if (!findScanResult) {
                    scanResultList.add(wifiResult);
                }
            }
        }

        // An empty result only warns; the adapter is still notified and the refresh still ends.
        if (scanResultList.size() == 0) {
            ToastUtil.showToast(this, R.string.configure_device_wifi_none);
        }

        adapter.notifyDataSetChanged();

        if (layoutRecyclerviewRefresh != null) {
            // Ends the pull-to-refresh animation started by the refresh listener.
            layoutRecyclerviewRefresh.finishRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveSocketResponse(SocketUdpResponse packet) {
        // A timeout skips the log and goes straight to pairing. The activatorStarted flag makes
        // activator.start() run at most once per confirm tap.
        if (packet.isTimeOut()) {
            if (activator != null) {
                if (!activatorStarted) {
                    Logutils.logInfo("调用配网1");
                    activator.start();
                    activatorStarted = true;
                } else {
                    Logutils.logInfo("正在配网1");
                }
            }
        } else {
            // A getLog reply carries a Base64 chunk in pkg. It also carries the encoded length
            // b64Len, the decoded length pLen, the chunk's offset and the log's total length
            // totalLen.
            if ("getLog".equals(packet.getReq())) {//获取日志文件
                // Any reply cancels a pending delayed resend, since a new request follows from one
                // of the branches below.
                handler.removeMessages(MSG_RESEND_LOG_REQUEST);
                if (responseBuffer == null) {
                    responseBuffer = new StringBuffer();
                }
                String pkg = packet.getPkg();
                // Accepted only if the encoded text has the advertised length, its decoded bytes
                // match pLen and its offset equals sentLength.
                if (packet.getB64Len() == pkg.length()) {//数据接收完整
                    byte[] decode = Base64.decode(pkg, Base64.DEFAULT);
                    if (decode.length == packet.getpLen()) {
                        Logutils.logInfo("1111111111111111111===");
                        // The offset is out of step, so the same offset is asked for again.
                        // MSG_RESEND_LOG_REQUEST repeats the request after 2 seconds in case this
                        // packet is lost too.
                        if (packet.getOffset() != sentLength) {//偏移量不符，重新请求
                            socketUdpClient.send(SocketUdpPackageManager.buildGetLogRequest(sentLength));
                            handler.sendEmptyMessageDelayed(MSG_RESEND_LOG_REQUEST, 2 * 1000);
                            return;
                        }
                        repeatCount = 0;
                        // The bytes are turned into text with the platform default charset.
                        String body = new String(decode);
                        responseBuffer.append(body);
                        // Example: for a 3000-byte log sent in 1024-byte chunks, sentLength goes
                        // 0, 1024, 2048, 3000. Two follow-up requests are sent, and then the
                        // completion check below fires.
                        sentLength += packet.getpLen();
                        if (sentLength < packet.getTotalLen()) {
                            Logutils.logInfo("444444444444444444");
                            socketUdpClient.send(SocketUdpPackageManager.buildGetLogRequest(sentLength));
                        }
                    } else {
                        Logutils.logInfo("222222222222222222222==repeatCount===" + repeatCount); // 解包长度不对，重新请求
                        // Reached only after four re-requests for the same bad chunk. Pairing then
                        // starts without the rest of the log, and sentLength keeps its place for a
                        // later tap.
                        if (repeatCount > 3) {
                            if (activator != null) {
                                if (!activatorStarted) {
                                    Logutils.logInfo("调用配网2");
                                    activator.start();
                                    activatorStarted = true;
                                } else {
                                    Logutils.logInfo("正在配网2");
                                }
                            }
                        } else {
                            socketUdpClient.send(SocketUdpPackageManager.buildGetLogRequest(sentLength));
                            repeatCount++;
                        }
                    }
                } else {
                    Logutils.logInfo("3333333333333333333");
                    // A truncated Base64 payload counts against the same repeatCount as a bad
                    // decoded length.
                    if (repeatCount > 3) {
                        if (activator != null) {
                            if (!activatorStarted) {
                                Logutils.logInfo("调用配网3");
                                activator.start();
                                activatorStarted = true;
                            } else {
                                Logutils.logInfo("正在配网3");
                            }
                        }
                    } else {
                        socketUdpClient.send(SocketUdpPackageManager.buildGetLogRequest(sentLength));
                        repeatCount++;
                    }
                }

                // Checked after every reply that got past the offset test. It is true only once
                // the accepted chunks add up to totalLen.
                if (sentLength == packet.getTotalLen()) {//数据接收完成
                    Logutils.logInfo("pkg===" + responseBuffer.toString());
                    // The whole log is written and the device is told to remove it. The client is
                    // then closed before pairing starts.
                    WriteLogUtil.getInstance().writeLog(responseBuffer.toString(), 2);
                    socketUdpClient.send(SocketUdpPackageManager.buildRemoveLogRequest());
                    socketUdpClient.close();
                    // The robot's log is gone now, so a later tap pulls its new log from the start.
                    sentLength = 0;
                    responseBuffer = null;
                    if (activator != null) {
                        if (!activatorStarted) {
                            Logutils.logInfo("调用配网4");
                            activator.start();
                            activatorStarted = true;
                        } else {
                            Logutils.logInfo("正在配网4");
                        }
                    }
                }
            }
        }
    }

    @OnShowRationale
    void showRationaleForLocation(PermissionRequest request) {
        showLocationPermissionRationale(request);
    }

    @OnPermissionDenied
    void showPermissionDeniedToast() {
        Toast.makeText(WifiSearchActivity.this, R.string.configure_wifi_need_location_permission_deny, Toast.LENGTH_LONG).show();
    }

    @OnNeverAskAgain
    void showPermissionNeverAskAgain() {
        Toast.makeText(WifiSearchActivity.this, R.string.configure_wifi_need_location_permission_deny, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The intent extras wifi_name and wifi_pwd must be set by the caller. They become the
        // activator's router name and password.
        userData = MyApplication.getInstance().getUserData();
        wifiName = getIntent().getStringExtra("wifi_name");
        wifiPassword = getIntent().getStringExtra("wifi_pwd");

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new WifiSearchAdapter(this);
        // The adapter gets scanResultList, which scanWifiNetworks fills before calling
        // notifyDataSetChanged.
        adapter.setScanResults(scanResultList);
        recyclerView.setAdapter(adapter);


        wifiFunction = new WifiFunction(this);
        WifiInfo wifiInfo = wifiFunction.getWifiManager().getConnectionInfo();
        // 保存连接之前手机连接的Wifi
        if (wifiInfo != null) {
            connectedSsid = wifiInfo.getSSID();
        }
        // Connect results are posted to the handler so they are handled in onMessage on the
        // activity's looper.
        wifiFunction.setListener(new WifiFunction.OnWifiFunctionListener() {
            @Override
            public void onResult(boolean isSuccess) {
                if (isSuccess) {
                    handler.sendEmptyMessage(MSG_CONNECT_WIFI_SUCCESS);
                } else {
                    handler.sendEmptyMessage(MSG_CONNECT_WIFI_FAIL);
                }
            }
        });


        // The token is requested right away so that an activator is usually ready before the user
        // taps confirm.
        startActivatorWithToken();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitleResId(R.string.configure_add_device);
        addContentView(R.layout.activity_wifi_search);
        ButterKnife.bind(this);


        // These dialogs are created here and later used by onMessage and the permission and
        // location prompts.
        confirmDialog = new MyPopUpConfirmDialog(this);
        popUpDialog = new MyPopUpDialog(this);

        setRightTextResId(R.string.configure_device_wifi_list_refresh);

        layoutRecyclerviewRefresh.setRefreshHeader(new MyClassicsHeader(this));
        // Pull-to-refresh clears the list and the selection, then rescans. The title bar's right
        // button does the same.
        layoutRecyclerviewRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                scanResultList.clear();
                adapter.clearSelection();
                scanWifiNetworks();
            }
        });
        // Shown when the countdown runs out; confirm only dismisses it.
        failDialog = new MyPopUpConfirmDialog(this);
        failDialog.setOnDialogClickListener(new MyPopUpConfirmDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                failDialog.dismiss();
            }
        });

    }

    /**
     * 权限对话框
     */
    private void showLocationPermissionRationale(final PermissionRequest request) {
        // The early return stops repeated onStart checks from stacking the dialog. Confirm
        // forwards to the dispatcher's request object, which asks for the permissions.
        if (confirmDialog.isShowing()) return;
        confirmDialog.show();
        confirmDialog.getWindow().setLayout(DensityUtil.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        confirmDialog.messageView.setText(R.string.configure_wifi_need_location_permission);
        confirmDialog.setConfirmText(R.string.dialog_confirm);
        confirmDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                request.proceed();
            }
        });
    }

    @Override
    protected void onTitleBarRightClick(View v) {
        super.onTitleBarRightClick(v);
        scanResultList.clear();
        adapter.clearSelection();
        adapter.notifyDataSetChanged();
        scanWifiNetworks();
    }

    /**
     * 提示开启定位服务对话框
     */
    private void showLocationServiceDialog() {
        // Shared popUpDialog: if it is already up for a Wi-Fi connect failure, this prompt is
        // skipped.
        if (popUpDialog.isShowing()) return;
        popUpDialog.show();
        popUpDialog.getWindow().setLayout(DensityUtil.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        popUpDialog.messageView.setText(R.string.configure_wifi_need_location);
        popUpDialog.setOnDialogClickListener(new MyPopUpDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                popUpDialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }

            @Override
            public void onCancel() {
                popUpDialog.dismiss();
                Toast.makeText(WifiSearchActivity.this,
                        R.string.configure_wifi_location_deny,
                        Toast.LENGTH_LONG)
                        .show();
            }
        });
    }

    //使用 token 启动配网
    private void startActivatorWithToken() {
        // Asks for a pairing token for AppConst.TUYA.homeId. On success it builds an AP-mode
        // activator from the router credentials but does not start it; receiveSocketResponse
        // starts it later.
        WriteLogUtil.getInstance().writeLog(tokenRetryCount + "--配网onActiveSuccess-homeId---" + AppConst.TUYA.homeId, 3);
        ThingHomeSdk.getActivatorInstance().getActivatorToken(AppConst.TUYA.homeId, new IThingActivatorGetToken() {
            @Override
            public void onSuccess(String token) {
                //在成功回调里拿到 token，请将 token 及时使用起来
                tokenRetryCount = 0;
                Logutils.logTagged("config_net", "--配网token-" + token);
                activator = TuyaHomeSdkApi.newActivator(
                        wifiName,
                        wifiPassword,
                        ActivatorModelEnum.THING_AP,
                        WifiSearchActivity.this, 15000, token,
                        new IThingSmartActivatorListener() {
                            @Override
                            public void onError(String errorCode, String errorMsg) {
                                Logutils.logTagged("config_net", "--配网onError-" + errorCode + "--" + errorMsg);
                                WriteLogUtil.getInstance().writeLog("--配网onError-" + errorCode, 3);
                                // Pairing errors are logged and toasted only. The countdown keeps
                                // running and still ends the attempt.
                                ToastUtil.showText(WifiSearchActivity.this, errorMsg);
                            }

                            @Override
                            public void onActiveSuccess(DeviceBean devResp) {
                                Logutils.logTagged("config_net", "--配网onActiveSuccess-");
                                // A success with no device does nothing, so the countdown
                                // eventually reports failure.
                                if (devResp == null) {
                                    return;
                                }
                                WriteLogUtil.getInstance().writeLog("--配网onActiveSuccess-" + devResp.getDevId(), 3);
                                // The SN under the 106 key is read first from the SDK's cached
                                // device, hex-decoded into text. If devResp's own dps also hold
                                // 106, that value replaces it.
                                deviceBean = ThingHomeSdk.getDataInstance().getDeviceBean(devResp.getDevId());
                                if (deviceBean.getDps() != null) {
                                    Object snObject = deviceBean.getDps().get("106");
                                    if (snObject != null) {
                                        String sn = "" + snObject;
                                        sn = StringUtil.hexToString(sn);
                                        userData.setNowSn("" + sn);
                                    } else {
                                        userData.setNowSn(null);
                                    }
                                }
                                Map<String, Object> dps = devResp.getDps();
                                if (dps != null) {
                                    for (Map.Entry<String, Object> entry : dps.entrySet()) {
                                        String key = entry.getKey();
                                        // 106 - SN
                                        if ("106".equals(key)) {
                                            if (entry.getValue() != null) {
                                                String value = "" + entry.getValue();
                                                String decodedSn = StringUtil.hexToString(value);
                                                userData.setNowSn(decodedSn);
                                                WriteLogUtil.getInstance().writeLog(decodedSn + "--配网onActiveSuccess-" + devResp.getDevId(), 3);
                                            } else {
                                                userData.setNowSn(null);
                                                WriteLogUtil.getInstance().writeLog("null--配网onActiveSuccess-" + devResp.getDevId(), 3);
                                            }
                                            break;
                                        }
                                    }
                                }
                                // The device and product ids are saved together with the SN. The
                                // device is posted sticky so a subscriber registered later still
                                // receives it, and result 50 tells the caller pairing worked.
                                userData.setDevId(devResp.getDevId());
                                userData.setPid(devResp.getProductId());
                                MyApplication.getInstance().setUserData(userData);
                                EventBus.getDefault().postSticky(devResp);
                                setResult(50);
                                finish();
                            }

                            @Override
                            public void onStep(String step, Object data) {
                                Logutils.logTagged("config_net", "--配网onStep-" + step);
                                WriteLogUtil.getInstance().writeLog("--配网onStep-" + step, 3);
                            }

                            @Override
                            public void onActivatorStatePauseCallback(PauseStateData data) {
                                ActivatorListenerDefaults.onActivatorStatePauseCallback(this, data);
                            }
                        });
            }

            @Override
            public void onFailure(String s, String errorMsg) {
                Logutils.logTagged("config_net", tokenRetryCount + "--配网token-onFailure-" + s + errorMsg);
                WriteLogUtil.getInstance().writeLog(tokenRetryCount + "--配网token-onFailure-" + s + "==" + errorMsg, 3);
                // Failures with the counter at 0, 1 and 2 are retried after one second, and the
                // counter rises once per retry. The fourth failure in a row shows the error and
                // closes the screen.
                if (tokenRetryCount < 3) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startActivatorWithToken();
                            tokenRetryCount++;
                            Logutils.logInfo("重新获取token：" + tokenRetryCount);
                        }
                    }, 1 * 1000);// 重试3次
                } else {
                    // 失败回调也要处理
                    Toast.makeText(MyApplication.getInstance(), errorMsg, Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        });
    }
}
