/*
 * Collects the Wi-Fi name and password a device is to be configured with, then passes them to
 * WifiSearchActivity. On start it checks location permission through the generated dispatcher. It
 * then merges 2.4 GHz scan results into ssidList, which feeds the selection popup. The phone's
 * current network and any saved password for it are filled in at setup, on resume and on each
 * network-state broadcast. Pressing next saves the pair and opens the search screen for a result:
 * result 50 closes this screen with 50, and 51 shows the failure dialog.
 */
package com.zalrerix.tyw2concept.module.configure;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.javabean.UserData;
import com.zalrerix.tyw2concept.module.application.MyApplication;
import com.zalrerix.tyw2concept.module.base.BaseActivity;
import com.zalrerix.tyw2concept.network.SocketUdpConnect.SocketUdpResponse;
import com.zalrerix.tyw2concept.util.CheckFastDoubleClick;
import com.zalrerix.tyw2concept.util.DensityUtil;
import com.zalrerix.tyw2concept.util.Logutils;
import com.zalrerix.tyw2concept.util.SharePreferencesUtils;
import com.zalrerix.tyw2concept.util.ToastUtil;
import com.zalrerix.tyw2concept.widget.dialog.MyPopUpConfirmDialog;
import com.zalrerix.tyw2concept.widget.dialog.MyPopUpDialog;
import com.calverex.smart.sdk.api.IThingActivator;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jokar.permissiondispatcher.annotation.NeedsPermission;
import org.jokar.permissiondispatcher.annotation.OnNeverAskAgain;
import org.jokar.permissiondispatcher.annotation.OnPermissionDenied;
import org.jokar.permissiondispatcher.annotation.OnShowRationale;
import org.jokar.permissiondispatcher.annotation.RuntimePermissions;
import org.jokar.permissiondispatcher.library.PermissionRequest;

/**
 * 输入wifi信息的界面
 */
@RuntimePermissions
public class InputWiFiActivityOld extends BaseActivity {

    /**
     * ssid and password are read when next is pressed; lastSsid is the raw, quoted name from
     * WifiInfo last acted on, so repeated reports of the same network are ignored.
     */
    private String ssid, password, lastSsid, intentSsid;
    private boolean passwordVisible = false;
    /**
     * Holds scanned 2.4 GHz names without duplicates. Entries are only ever added, and the list is
     * handed to the selection popup, which is refreshed after each merge.
     */
    private ArrayList<String> ssidList = new ArrayList<>();

    private UserData userData;
    private String deviceSn;
    /**
     * Counts one-second ticks of message 109; once it passes 240 the configuration is treated as
     * failed.
     */
    private int progress;
    /**
     * Stopped and destroyed in onDestroy and when the countdown runs out, whenever it is set.
     */
    private IThingActivator activator;
    @BindView(R.id.roundProgressBar)
    ConfigureProgressBar roundProgressBar;
    private MyPopUpConfirmDialog failDialog;
    @BindView(R.id.config)
    RelativeLayout configRl;


    @BindView(R.id.edt_SSID)
    EditText edtSSID;
    @BindView(R.id.edt_password)
    EditText edtPassword;
    @BindView(R.id.btn_password_show)
    ImageButton btnPasswordShow;
    @BindView(R.id.btn_next)
    Button btnNext;
    @BindView(R.id.iv_WiFi_select_background)
    ImageView ivWiFiSelectBackground;
    private WiFiSelectPopupWindow wifiSelectPopup;
    @BindView(R.id.btn_WiFi_show)
    ImageButton btnWiFiShow;
    @BindView(R.id.progress_WiFi_show)
    ProgressBar progressWiFiShow;

    private MyPopUpConfirmDialog permissionDialog;
    private MyPopUpDialog locationDialog;
    /**
     * Set when a result arrives with locationRequestCode.
     */
    private boolean settingsReturned;
    private WifiFunction wifiFunction;


    /**
     * Binds the views before anything touches them and registers the network-state receiver, which
     * onDestroy unregisters. It also builds the dialogs and the Wi-Fi popup once per activity.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitleResId(R.string.connect_to_your_wifi);
        addContentView(R.layout.activity_input_wifi);
        ButterKnife.bind(this);

        registerWifiReceiver();
        permissionDialog = new MyPopUpConfirmDialog(InputWiFiActivityOld.this);
        locationDialog = new MyPopUpDialog(InputWiFiActivityOld.this);



        wifiSelectPopup = new WiFiSelectPopupWindow(this, ssidList);
        // Choosing a network fills in its name, moves focus to the password and loads any saved
        // password for it; a null item changes nothing.
        wifiSelectPopup.setSelectListener(new WiFiSelectPopupWindow.OnSelectListener() {
            @Override
            public void onItemSelected(String item) {
                if (null != item) {
                    edtSSID.setText(item);
                    edtSSID.setSelection(item.length());
                    edtPassword.setFocusable(true);
                    edtPassword.setFocusableInTouchMode(true);
                    edtPassword.requestFocus(); // 将输入焦点转到 password

                    // 尝试自动填充保存的密码
                    fillPasswordForSsid(item);
                }
            }

            // The dimming background shown with the popup is hidden whenever the popup closes,
            // however it was closed.
            @Override
            public void onDismiss() {
                ivWiFiSelectBackground.setVisibility(View.GONE);
            }
        });

        failDialog = new MyPopUpConfirmDialog(InputWiFiActivityOld.this);

        // The failure dialog's confirm only closes it, leaving the user on this screen to retry.
        failDialog.setOnDialogClickListener(new MyPopUpConfirmDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                failDialog.dismiss();
            }
        });
    }

    /**
     * 根据传入的 SSID 字符串，如果保存有对应密码则自动填充到 edtPassword，否则在其有焦点时清空。
     */
    private void fillPasswordForSsid(String ssidName) {
        // Saved passwords are stored under "wifi_pwd" plus the name's index, so index 2 reads key
        // wifi_pwd2. An index of -1 means the name has nothing saved, and the value read is then
        // not used.
        int wifiIndex = SharePreferencesUtils.getWifiIndex(ssidName);

        String realPassword = SharePreferencesUtils.getString("wifi_pwd" + wifiIndex, "");

        if (wifiIndex != -1) {
            if (!"".equals(realPassword)) {
                // 填入密码并将光标置尾
                edtPassword.setText(realPassword);
                edtPassword.setSelection(realPassword.length());
            } else {
                // With no saved password the field is cleared only while it has focus; otherwise
                // its current text is kept.
                if (!edtPassword.hasFocus())
                    return;
                edtPassword.setText("");
            }
        } else {
            // 没有保存的密码且输入框有焦点时，清空密码
            if (!edtPassword.hasFocus())
                return;
            edtPassword.setText("");
        }
    }

    /**
     * Compared in onActivityResult to record a return from the location settings.
     */
    private int locationRequestCode = 1123;


    /**
     * Rationale dialog: confirming closes it and calls request.proceed(), which asks the system
     * for the location permissions. The early return keeps a second call from re-showing a dialog
     * that is already up.
     */
    private void showLocationPermissionDialog(final PermissionRequest request) {
        if(permissionDialog.isShowing()) {
            return;
        }
        permissionDialog.show();
        // The width is set after show() so the dialog spans the full screen width.
        permissionDialog.getWindow().setLayout(DensityUtil.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);

        permissionDialog.messageView.setText(R.string.configure_wifi_need_location_permission);
        permissionDialog.setConfirmText(R.string.dialog_confirm);

        permissionDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionDialog.dismiss();
                request.proceed();
            }
        });
    }

    /**
     * Shown when GPS is off. Confirm opens the system location settings, and cancel only explains
     * with a toast; the scan goes ahead either way.
     */
    private void showLocationDialog() {
        if(locationDialog.isShowing()) {
            return;
        }
        locationDialog.show();
        locationDialog.getWindow().setLayout(DensityUtil.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);

        locationDialog.messageView.setText(R.string.configure_wifi_need_location);
        locationDialog.setOnDialogClickListener(new MyPopUpDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                locationDialog.dismiss();

                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }

            @Override
            public void onCancel() {
                locationDialog.dismiss();
                Toast.makeText(InputWiFiActivityOld.this, R.string.configure_wifi_location_deny, Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * 注册 wifi 状态变化广播
     */
    private void registerWifiReceiver() {
        // Registration errors are printed and swallowed, so the screen still works, just without
        // live network updates.
        try {
            registerReceiver(wifiStateReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 反注册 wifi 状态变化广播
     */
    private void unregisterWifiReceiver() {
        // Errors, such as unregistering a receiver that was never registered, are printed and
        // swallowed so onDestroy completes.
        try {
            if (null != wifiStateReceiver) {
                unregisterReceiver(wifiStateReceiver);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Each NETWORK_STATE_CHANGED_ACTION broadcast re-runs checkNetworkState; repeats for the same
     * network stop at its lastSsid check.
     */
    private final BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkNetworkState();
        }
    };

    /**
     * Follows the phone's Wi-Fi: when it is on another network than last seen, that name and its
     * saved password are filled in.
     */
    private void checkNetworkState() {
        // wifiFunction is created in initData, so this needs initData to have run before the first
        // resume or broadcast.
        WifiInfo wifiInfo = wifiFunction.getWifiManager().getConnectionInfo();
        // Comparing against the raw name means a network already shown is not filled in again, so
        // the user's edits to the fields survive repeated broadcasts.
        if (wifiInfo == null || wifiInfo.getSSID().equals(lastSsid)) {
            return;
        }
        lastSsid = wifiInfo.getSSID();
        // Android's placeholder for an unavailable name is remembered in lastSsid but never shown.
        if (!lastSsid.contains("unknown ssid")) {
            // Strips the quotes Android puts around the name: "\"Home\"" becomes "Home".
            String ssidName = lastSsid.substring(1, lastSsid.length() - 1);
            edtSSID.setText(ssidName);
            edtSSID.setSelection(ssidName.length());
            fillPasswordForSsid(ssidName);
        }
    }

    /**
     * Re-checks on every resume, for instance after returning from the settings screen on another
     * network.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkNetworkState();
    }

    /**
     * The permission check runs on every start; when both permissions are already held it goes
     * straight to startWifiScan.
     */
    @Override
    protected void onStart() {
        super.onStart();
        InputWiFiActivityOldPermissionsDispatcher.checkLocationPermission(this);
    }


    @OnPermissionDenied
    void onLocationPermissionDenied() {
        Toast.makeText(this, R.string.configure_wifi_need_location_permission_deny, Toast.LENGTH_LONG).show();
    }


    /**
     * Reached only through the dispatcher once the permission is held. If GPS is off it prompts
     * for settings but still scans right away.
     */
    @NeedsPermission
    void startWifiScan() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // gps未开启
            // 弹一个dialog
            showLocationDialog();
        }

        scanWifiNetworks();
    }

    /**
     * Merges the current scan results into ssidList and refreshes the popup. It is also called
     * before permission is known, from initData and from the list button.
     */
    public void scanWifiNetworks() {
        for (ScanResult result : wifiFunction.getScanResults()) {
            // 只处理 2.4G 信号
            if (result.frequency >= 2400 && result.frequency <2500) {
                // Empty names, as reported for hidden networks, are skipped.
                if (result.SSID.length() > 0) {
                    // A linear duplicate check, so a name seen on several access points or in
                    // later scans is added only once.
                    boolean already = false;
                    for (String ssid : ssidList) {
                        if (ssid.equals(result.SSID)) {
                            already = true;
                            break;
                        }
                    }
                    if(!already) {
                        ssidList.add(result.SSID);
                    }
                }
            }
        }
        Logutils.log("mSSIDArrayList==" + ssidList);
        wifiSelectPopup.refreshList();
    }

    /**
     * Forwards the system's answer to the dispatcher, which calls startWifiScan or one of the
     * denial callbacks below.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        InputWiFiActivityOldPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Shows the same toast as a plain denial; the dispatcher chooses this one when no rationale is
     * due any more.
     */
    @OnNeverAskAgain
    void onLocationPermissionNeverAskAgain() {
        Toast.makeText(this, R.string.configure_wifi_need_location_permission_deny, Toast.LENGTH_LONG).show();
    }

    /**
     * Called by the dispatcher when a rationale is due; the request it passes repeats the
     * permission prompt when proceed() is called.
     */
    @OnShowRationale
    void onLocationPermissionRationale(PermissionRequest request) {
        showLocationPermissionDialog(request);
    }



    /**
     * Wired to the three buttons by the generated view binding through debouncing listeners.
     */
    @Override
    @OnClick({R.id.btn_password_show, R.id.btn_next, R.id.btn_WiFi_show})
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_WiFi_show:
                // With no networks yet, a tap rescans instead of opening an empty popup, and a
                // second tap is needed to see the results.
                if (ssidList != null && ssidList.size() > 0) {
                    // 在 SSID 输入框下方显示 WiFi 列表
                    ivWiFiSelectBackground.setVisibility(View.VISIBLE);
                    wifiSelectPopup.showBelow(edtSSID);
                } else {
                    scanWifiNetworks();
                }
                break;

            case R.id.btn_password_show:
                if (!passwordVisible) {
                    passwordVisible = true;
                    btnPasswordShow.setImageResource(R.drawable.button_password_show);
                    // The visible-password variation shows the characters while still using a text
                    // keyboard.
                    edtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    passwordVisible = false;
                    btnPasswordShow.setImageResource(R.drawable.button_password_hide);
                    edtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                //光标跳到末尾
                edtPassword.setSelection(edtPassword.getText().toString().trim().length());
                break;

            case R.id.btn_next:
                //防止快速重复点击
                if (CheckFastDoubleClick.isFastDoubleClick()) {
                    return;
                }

                ssid = edtSSID.getText().toString();
                password = edtPassword.getText().toString();
                // Only the name is required; an empty password is accepted and saved.
                if (ssid.isEmpty()) {
                    ToastUtil.showToast(this, R.string.configure_input_SSID);
                    return;
                }

                // Saved before leaving so that fillPasswordForSsid can restore it the next time
                // this name appears.
                SharePreferencesUtils.saveWifiPassword(ssid, password);

                Intent intent = new Intent(this, WifiSearchActivity.class);
                intent.putExtra("wifi_name", ssid);
                intent.putExtra("wifi_pwd", password);
                startActivityForResult(intent, 50);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 50 from the search screen means success and is passed on to this screen's caller;
        // result 51 means failure and keeps the user here to retry.
        if(requestCode == 50 && resultCode == 50) {
            setResult(50);
            finish();
        } else if(requestCode == 50 && resultCode == 51) {
            failDialog.show();
            failDialog.showMessage(getString(R.string.configure_fail_tip), 3);
        } else if(requestCode == locationRequestCode) {
            settingsReturned = true;
        }
    }

    /**
     * EventBus delivers this on the main thread. Only a successful getSn reply changes state, by
     * storing deviceSn. A timeout or an invalid command also hides the loading indicator, and any
     * other result only shows a toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveSocketResponse(SocketUdpResponse response) {
        if (response.isTimeOut()) {
            hideLoadingProgress();
            ToastUtil.showToast(this, R.string.configure_device_instruction_timeout);
        } else if ("invalue cmd".equals(response.getResult())) {
            hideLoadingProgress();
            ToastUtil.showToast(this, R.string.configure_device_instruction_invalue);
        } else if ("ok".equals(response.getResult())) {
            switch (response.getCmd()) {
                case "getSn":
                    deviceSn = response.getSn();
                    break;
            }
        } else {
            ToastUtil.showToast(this, R.string.configure_faile);
        }
    }

    /**
     * Creates wifiFunction, which the scan and the network checks depend on, and scans once. It
     * fills in the current network like checkNetworkState, except that a missing password leaves
     * the field untouched.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        userData = MyApplication.getInstance().getUserData();
        intentSsid = getIntent().getStringExtra("intent_extra_SSID");
        lastSsid = getIntent().getStringExtra("intent_extra_SSID_last");
        wifiFunction = new WifiFunction(this);
        wifiFunction.setListener(new WifiFunction.OnWifiFunctionListener() {
            @Override
            public void onResult(boolean data) {
                // The boolean outcome is posted to the handler as message 0 or 1 and read in
                // onMessage, where 1 reports a reconnect failure.
                if(data) {
                    handler.sendEmptyMessage(0);
                } else {
                    handler.sendEmptyMessage(1);
                }
            }
        });

        scanWifiNetworks();
        WifiInfo wifiInfo = wifiFunction.getWifiManager().getConnectionInfo();
        if (wifiInfo != null) {
            // Overwrites the value taken from the intent, so checkNetworkState ignores later
            // reports of this same network.
            lastSsid = wifiInfo.getSSID();
            if(!lastSsid.contains("unknown ssid")) {
                // 移除首、尾引号
                String ssidName = lastSsid.substring(1, lastSsid.length() - 1);
                edtSSID.setText(ssidName);
                edtSSID.setSelection(ssidName.length());
                int wifiIndex = SharePreferencesUtils.getWifiIndex(ssidName);
                if (wifiIndex != -1) {
                    String realPassword = SharePreferencesUtils.getString("wifi_pwd" + wifiIndex, "");
                    if (!"".equals(realPassword)) {
                        edtPassword.setText(realPassword);
                    }
                }
            } else {
                edtSSID.setText("");
            }
        }
        // 当password获取到焦点的时候，填充对应ssid保存的密码
        edtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    String ssidName = edtSSID.getText().toString().trim();
                    // 尝试自动填充保存的密码
                    fillPasswordForSsid(ssidName);
                }
            }
        });
    }

    /**
     * Cancels wifiFunction, stops any activator and unregisters the receiver registered in
     * initViews; each step tolerates setup that never happened.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(wifiFunction != null) {
            wifiFunction.cancel();
        }
        if(activator != null) {
            activator.stop();
            activator.onDestroy();
        }
        unregisterWifiReceiver();
    }

    /**
     * Handler messages: 1 is a reconnect failure, 2 finishes with result 50 like a successful
     * search, and 109 is one tick of the progress ring.
     */
    @Override
    protected void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what) {
            case 1:
                hideLoadingProgress();
                ToastUtil.showToast(this, R.string.configure_device_wifi_reconnect_fail);
                break;
            case 2:
                setResult(50);
                finish();
                break;

            case 109:
                // From zero this fails on about the 242nd tick, once progress is 241. It hides the
                // progress views, shows the failure dialog and stops any activator without
                // re-posting.
                if (progress > 240) {
                    handler.removeMessages(109);
                    roundProgressBar.setVisibility(View.GONE);
                    configRl.setVisibility(View.GONE);
                    failDialog.show();
                    failDialog.showMessage(getString(R.string.configure_fail_tip), 3);

                    if (activator != null) {
                        activator.stop();
                        activator.onDestroy();
                    }

                    return;
                }
                progress += 1;
                Logutils.log("progress--" + progress);
                roundProgressBar.setProgress(progress);

                // 每秒刷新一次进度
                handler.removeMessages(109);
                handler.sendEmptyMessageDelayed(109, 1000);
                break;
        }
    }
}
