/*
 * Shows the device's firmware version and runs an over-the-air upgrade through an IThingOta
 * instance bound to the current device id. initData creates that instance, attaches the listener
 * and loads OTA info, which sets the button label and may start the upgrade at once; otherwise
 * onClick calls startOta. Real listener progress fills 0 to 40% of the button label. After that,
 * timed handler messages push a simulated value from 40 to 100% and then query OTA info again to
 * report the result. Socket error codes and listener failures open one shared confirm dialog,
 * whose confirm button rebuilds the OTA instance and reloads the info.
 */
package com.zalrerix.tyw2concept.module.morefunction;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.javabean.FirmwareVersion;
import com.zalrerix.tyw2concept.javabean.NewFirmwareVersion;
import com.zalrerix.tyw2concept.javabean.UserData;
import com.zalrerix.tyw2concept.module.application.MyApplication;
import com.zalrerix.tyw2concept.module.base.BaseActivity;
import com.zalrerix.tyw2concept.network.SocketConnect.SocketPackageManager;
import com.zalrerix.tyw2concept.network.SocketConnect.SocketResponse;
import com.zalrerix.tyw2concept.util.DensityUtil;
import com.zalrerix.tyw2concept.util.Logutils;
import com.zalrerix.tyw2concept.util.ToastUtil;
import com.zalrerix.tyw2concept.widget.dialog.MyPopUpConfirmDialog;
import com.calverex.smart.android.device.bean.UpgradeInfoBean;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.sdk.api.IGetOtaInfoCallback;
import com.calverex.smart.sdk.api.IOtaListener;
import com.calverex.smart.sdk.api.IThingOta;
import com.calverex.smart.sdk.bean.OTAErrorMessageBean;

import java.util.List;

/**
 * 固件更新
 */
public class FirmwareUpdataActivity extends BaseActivity {

    @BindView(R.id.iv_logo)
    ImageView ivLogo;
    /**
     * 当前版本
     */
    @BindView(R.id.tv_current_version)
    TextView tvCurrentVersion;
    /**
     * 最新版本
     */
    @BindView(R.id.tv_latest)
    TextView tvLatest;
    /**
     * 最新版本号
     */
    @BindView(R.id.tv_latest_version)
    TextView tvLatestVersion;
    /**
     * 更新
     */
    @BindView(R.id.tv_updata)
    TextView tvUpdata;
    /**
     * 更新内容
     */
    @BindView(R.id.tv_updata_content)
    TextView tvUpdataContent;
    /**
     * 更新按钮
     */
    @BindView(R.id.btn_updata)
    Button btnUpdata;
    /**
     * 更新内容标题
     */
    @BindView(R.id.tv_updata_caption)
    TextView tvUpdataCaption;
    @BindView(R.id.tv_mcu_version)
    TextView tvMcuVersion;
    @BindView(R.id.llayout_mcu_version)
    LinearLayout llayoutMcuVersion;
    /**
     * 固件标题
     */
    @BindView(R.id.tv_version_name)
    TextView tvVersionName;

    private UserData userData;
    private MyPopUpConfirmDialog confirmDialog;
    /**
     * Last real OTA progress below 60. While it is still 0, no such progress has arrived, so a
     * failure is reported as a preparation failure rather than a download failure.
     */
    private int otaStage=0;
    private boolean isFirstEnter = false;
    /**
     * True from the first onProgress until onSuccess or onFailure; onClick checks it to ignore
     * taps while an upgrade is running.
     */
    private boolean isUpdating = false;
    private IThingOta thingOta;
    /**
     * Bean picked by the last OTA info load: the first with status 1 or 2, or else the last one in
     * the list. It is null until a load succeeds with a non-empty list.
     */
    private UpgradeInfoBean currentUpgradeInfo;
    /**
     * What-code of the simulated-progress ticks handled in onMessage.
     */
    private final int MSG_WHAT = 11230;
    /**
     * Keeps repeated onProgress reports of 60 or more from starting a second tick chain; reset on
     * success and on failure.
     */
    private boolean isSended=false;

    @Override
    protected void initData(Bundle savedInstanceState) {
        userData = MyApplication.getInstance().getUserData();
        confirmDialog = new MyPopUpConfirmDialog(this);
        // Confirming throws away the current OTA instance and builds a fresh one, then
        // re-registers the listener and reloads the info, so a retry starts from a new instance.
        confirmDialog.setOnDialogClickListener(new MyPopUpConfirmDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                confirmDialog.dismiss();
                thingOta.onDestroy();
                thingOta = ThingHomeSdk.newOTAInstance(userData.getDevId());
                registerOtaListener();
                loadOtaInfo();

            }

        });
        // The listener must be set before loadOtaInfo, because a status-1, type-2 result calls
        // performClick and starts the OTA straight away.
        thingOta = ThingHomeSdk.newOTAInstance(userData.getDevId());
        registerOtaListener();
        loadOtaInfo();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        setTitleResId(R.string.general_settings_firmware_update);
        addContentView(R.layout.activity_app_updata);
        ButterKnife.bind(this);
        tvVersionName.setText(R.string.general_settings_firmware_version);

        // Resizes the logo in the shared layout to 160 by 80 dp for the machine image.
        ViewGroup.LayoutParams layoutParams = ivLogo.getLayoutParams();
        layoutParams.width = DensityUtil.dp2px(160.0F);
        layoutParams.height = DensityUtil.dp2px(80.0F);
        ivLogo.setLayoutParams(layoutParams);

        ivLogo.setImageResource(R.drawable.machine_black);
    }

    @OnClick(R.id.btn_updata)
    public void onClick() {
        // Refuses to start while the device is offline.
        if (!userData.isOnline()){
            ToastUtil.showToastById(this, R.string.homepage_robot_offline);
            return;
        }
        // Evaluated as (info loaded and status 2) or isUpdating: returns when the loaded info
        // already shows an update in progress, or while listener progress is still arriving.
        if (currentUpgradeInfo != null && currentUpgradeInfo.getUpgradeStatus() == 2 || isUpdating){
            return;
        }
        // The loading indicator is hidden by the first onProgress or onFailure, or by this 30 s
        // fallback, whichever runs first; onDestroy cancels the fallback.
        setProgressVisibility(View.VISIBLE);
        thingOta.startOta();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLoadingProgress();
            }
        }, 30000L);

    }

    @Override
    public void onSocketResponse(SocketResponse socketResponse) {
        super.onSocketResponse(socketResponse);
        // Type 21018 carries the device's version report; type 21021 carries upgrade progress,
        // where negative values are error codes.
        switch (socketResponse.getInfoType()) {
            case 21018:
                FirmwareVersion firmwareVersion = SocketPackageManager.parseAs(socketResponse.getData(), FirmwareVersion.class);
                tvCurrentVersion.setText(firmwareVersion.getVersion());
                tvMcuVersion.setText(firmwareVersion.getMcu());
                // hasUpdateFile 0 marks the firmware as latest and 1 reveals the update button;
                // any other value changes nothing.
                if (firmwareVersion.getHasUpdateFile() == 0) {
                    tvLatest.setText(R.string.general_settings_app_version_latest);
                } else if (firmwareVersion.getHasUpdateFile() == 1) {
                    btnUpdata.setVisibility(View.VISIBLE);
                }
                break;
            case 21021:
                NewFirmwareVersion newFirmwareVersion = SocketPackageManager.parseAs(socketResponse.getData(), NewFirmwareVersion.class);
                //返回的参数 -9 MCU升级超时, -8 MCU打开失败, -7 MCU存储器版本不一致, -6 固件执行失败, -5 固件解压失败, -4 固件解析失败, -3 固件验证失败, -2 固件验证失败, -1 固件下载失败
                int progress = newFirmwareVersion.getProgress();
                String errorMessage = "";
                // Non-negative progress from the socket is ignored here; only the OTA listener
                // moves the button label.
                if (progress < 0){

                    switch (progress){
                        case -1:
                            errorMessage = getString(R.string.firmare_download_fail);
                            break;
                        case -2:
                            errorMessage = getString(R.string.firmare_md_fail);
                            break;
                        case -3:
                            errorMessage = getString(R.string.firmare_md_verfity_fail);
                            break;
                        case -4:
                            errorMessage = getString(R.string.firmare_parse_fail);
                            break;
                        case -5:
                            errorMessage = getString(R.string.firmare_unzip_fail);
                            break;
                        case -6:
                            errorMessage = getString(R.string.firware_exe_fail);
                            break;
                        case -7:
                            errorMessage = getString(R.string.firmare_mcu_version_fail);
                            break;
                        case -8:
                            errorMessage = getString(R.string.firmare_mcu_open_fail);
                            break;
                        case -9:
                            errorMessage = getString(R.string.firmare_mcu_timeout);
                            break;
                    }
                    // A negative code outside -1 to -9 still opens the dialog, with empty content.
                    confirmDialog.show();
                    confirmDialog.setContent(errorMessage);

                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the 30 s fallback and any pending progress tick so nothing touches the views
        // after destruction, then releases the OTA instance.
        handler.removeCallbacksAndMessages(null);
        thingOta.onDestroy();
    }

    /**
     * Loads upgrade info and shows it on screen: status 1 is labelled as update, status 2 as
     * updating, and other statuses leave the button as laid out.
     */
    private void loadOtaInfo() {
        thingOta.getOtaInfo(new IGetOtaInfoCallback() {
            @Override
            public void onFailure(String code, String msg) {
                // On failure only the SDK message is shown as a toast; the button and labels keep
                // their current state.
                ToastUtil.showText(FirmwareUpdataActivity.this, msg);
            }

            @Override
            public void onSuccess(List<UpgradeInfoBean> upgradeInfoBeans) {
                Logutils.log("-----------" + upgradeInfoBeans);
                if (upgradeInfoBeans != null) {
                    // Every bean visited overwrites currentUpgradeInfo and the version label.
                    // After the loop both reflect the matching bean or, when nothing matches, the
                    // last one.
                    for (UpgradeInfoBean infoBean : upgradeInfoBeans) {
                        currentUpgradeInfo = infoBean;
                        int stats = infoBean.getUpgradeStatus();
                        int type = infoBean.getUpgradeType();
                        tvVersionName.setText(getString(R.string.general_settings_firmware_version)+infoBean.getCurrentVersion());

                        if (stats == 1 || stats == 2) {
                            btnUpdata.setVisibility(View.VISIBLE);
                            btnUpdata.setClickable(true);
                            btnUpdata.setBackgroundResource(R.drawable.button_background_color_press);
                            if (stats == 1) {
                                btnUpdata.setText(R.string.general_settings_update);
                                // Upgrade type 2 starts the update without a tap; performClick
                                // goes through the bound click listener into onClick.
                                if (type == 2) {
                                    btnUpdata.performClick();
                                }
                            } else {
                                btnUpdata.setText(R.string.general_settings_updating);
                            }
                            tvUpdataContent.setText(infoBean.getDesc());
                            tvUpdataCaption.setVisibility(View.VISIBLE);
                            // Stops at the first updatable or updating bean so that its
                            // description stays on screen.
                            break;
                        }
                    }
                }
            }
        });
    }

    private void registerOtaListener() {
        // Each handler that does any work posts its view changes through handler rather than
        // touching views inside the callback.
        thingOta.setOtaListener(new IOtaListener() {
            @Override
            public void onFailure(int type, String code, String error) {
                Logutils.log("otaType=" + type + "--code=" + code + "--code=" + code);
                isUpdating = false;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingProgress();
                        handler.removeMessages(MSG_WHAT);
                        isSended=false;
                        // Resets the simulated progress so that a later attempt starts again at
                        // 40%.
                        mProgress=40;
                        confirmDialog.show();
                        // Picks the message by stage: a preparation failure before any real
                        // progress, a download failure after it.
                        if (otaStage==0){
                            confirmDialog.setContent(getString(R.string.firmare_pre_fail));

                        }else {
                            confirmDialog.setContent(getString(R.string.firmare_download_fail));

                        }
                    }
                });
            }

            @Override
            public void onStatusChanged(int type, int status) {

            }

            @Override
            public void onProgress(int type, final int progress) {
                Logutils.log("otaType=" + type + "--progress=" + progress);
                isUpdating = true;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingProgress();
                        //下载进度0到60显示为0到40%，之后的进度由定时消息模拟推进
                        if (progress<60){
                            otaStage=progress;
                            // Example: progress 30 shows 30*40/60 = 20%, and 59 shows 2360/60 =
                            // 39%, because integer division truncates.
                            btnUpdata.setText(getString(R.string.general_settings_updating) + "(" + (progress*40/60) + "%)");

                        }else {
                            // The first report of 60 or more starts the simulated chain after 5 s;
                            // isSended makes later reports do nothing.
                            if (!isSended){
                                handler.sendEmptyMessageDelayed(MSG_WHAT,5000L);
                                isSended=true;
                            }
                        }

                    }
                });
            }

            @Override
            public void onSuccess(int type) {
                Logutils.log("otaType=onSuccess" + type);
                // Success removes the pending tick and resets the chain state, so the simulated
                // countdown stops here.
                isUpdating = false;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.removeMessages(MSG_WHAT);
                        isSended=false;
                        mProgress=40;
                        if (currentUpgradeInfo!=null){

                            // Shows the target version from the last loaded upgrade info, when
                            // there is one.
                            tvVersionName.setText(getString(R.string.general_settings_firmware_version)+currentUpgradeInfo.getVersion());
                        }
                        btnUpdata.setVisibility(View.GONE);
                        tvUpdata.setVisibility(View.GONE);
                        tvLatest.setText(R.string.general_settings_app_version_latest);
                        Context context = FirmwareUpdataActivity.this;
                        ToastUtil.showText(context, context.getString(R.string.frimare_success));

                    }
                });
            }

            @Override
            public void onFailureWithText(int otaType, String code, OTAErrorMessageBean bean) {

            }

            @Override
            public void onTimeout(int otaType) {

            }
        });
    }

    /**
     * Simulated percentage shown once real progress passes 60. It starts at 40 and is reset to 40
     * on success and on failure.
     */
    private int mProgress=40;

    @Override
    protected void onMessage(Message msg) {
        super.onMessage(msg);
        // Ticks come every 3 s after a first delay of 5 s. Going from 40 to 100 takes 60 ticks,
        // about 5 + 60*3 = 185 s after real progress reached 60, and the tick after that queries
        // OTA info.
        if (msg.what==MSG_WHAT){
            //模拟进度从40%推进到100%后再查询升级结果
            if (mProgress>=100){

                // No further tick is queued from here, so the chain ends until onSuccess or
                // onFailure resets mProgress.
                thingOta.getOtaInfo(new IGetOtaInfoCallback() {
                    @Override
                    public void onFailure(String code, String msg) {
                        ToastUtil.showText(FirmwareUpdataActivity.this, msg);
                    }

                    @Override
                    public void onSuccess(List<UpgradeInfoBean> upgradeInfoBeans) {
                        Logutils.log("-----------" + upgradeInfoBeans);
                        if (upgradeInfoBeans != null) {
                            boolean lastUpate=true;
                            // The result counts as success unless a bean, up to the first match,
                            // still has status 1 or 2. An empty list also counts as success, while
                            // a null list shows no toast.
                            for (UpgradeInfoBean infoBean : upgradeInfoBeans) {
                                currentUpgradeInfo = infoBean;
                                int stats = infoBean.getUpgradeStatus();
                                tvVersionName.setText(getString(R.string.general_settings_firmware_version)+infoBean.getCurrentVersion());
                                if (stats == 1 || stats == 2) {

                                    lastUpate=false;
                                    break;
                                }
                            }
                            ToastUtil.showText(FirmwareUpdataActivity.this,lastUpate?getString(R.string.frimare_success):getString(R.string.firmare_fail));

                        }
                    }
                });
            }else {

                mProgress++;
                Logutils.log("mProgress----" +  mProgress);
                btnUpdata.setText(getString(R.string.general_settings_updating) + "(" + mProgress + "%)");
                handler.removeCallbacksAndMessages(MSG_WHAT);
                // Each tick queues the next one 3 s later.
                handler.sendEmptyMessageDelayed(MSG_WHAT,3000L);
            }

        }

    }

}
