/*
 * Settings menu for the current device: each row opens another screen, and badges mark available
 * app and firmware updates. initData reads the launch extras, builds an OTA instance for the
 * device and asks the device over the socket for its voice package; the reply is stored and later
 * passed to the voice screen. Each resume hides the firmware badges and asks the OTA service again
 * whether an update is waiting. A socket version report can also reveal the firmware badge, and a
 * re-pairing result from the description screen is passed back to this screen's caller.
 */
package com.zalrerix.tyw2concept.module.morefunction;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.javabean.FirmwareVersion;
import com.zalrerix.tyw2concept.javabean.SweepStatus;
import com.zalrerix.tyw2concept.javabean.UserData;
import com.zalrerix.tyw2concept.javabean.VoiceBean;
import com.zalrerix.tyw2concept.module.application.MyApplication;
import com.zalrerix.tyw2concept.module.base.BaseActivity;
import com.zalrerix.tyw2concept.module.configure.DescriptionActivity;
import com.zalrerix.tyw2concept.module.control.FindRobotActivity;
import com.zalrerix.tyw2concept.module.language.LanguageActivity;
import com.zalrerix.tyw2concept.module.web.WebViewActivity;
import com.zalrerix.tyw2concept.network.SocketConnect.SocketPackageManager;
import com.zalrerix.tyw2concept.network.SocketConnect.SocketResponse;
import com.calverex.smart.android.device.bean.UpgradeInfoBean;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.sdk.api.IGetOtaInfoCallback;
import com.calverex.smart.sdk.api.IThingOta;

import java.util.List;

/**
 * 通用设置
 */

public class GeneralSettingsActivity extends BaseActivity {

    /**
     * Extra key that tells DescriptionActivity it was opened to redo the Wi-Fi setup.
     */
    public static String wifiConfigureExtra = "device_wifi_configure";
    public static int unusedMessageWhat = 11235;
    /**
     * Voice package from the last 21027 socket reply. It is null until a reply arrives and is
     * passed as it stands to the voice screen.
     */
    private String curVoicePackage;

    @BindView(R.id.tv_version_new)
    TextView tvVersionNew;
    @BindView(R.id.tv_version_new_iv)
    ImageView tvVersionNewIv;
    /**
     * 固件更新的新版本标志
     */
    @BindView(R.id.tv_firmware_version_new)
    TextView tvFirmwareVersionNew;
    @BindView(R.id.llayout_firmware_version)
    LinearLayout llayoutFirmwareVersion;
    @BindView(R.id.tv_version_new_firm)
    ImageView tvVersionNewFirm;
    @BindView(R.id.device_id)
    TextView deviceId;
    /**
     * 如果是分享进来的，不显示固件升级
     */
    private boolean isShared;
    private UserData userData;
    private IThingOta thingOta;
    /**
     * Key used both to read the incoming SweepStatus and to forward it to the firmware screen.
     */
    public static String sweepStatusExtra = "SweepStatus";
    /**
     * Same value as the literal 50 used for the request and result codes in this class.
     */
    public static final int REQUEST_CODE = 50;
    public static final String RESULT_KEY = "result";
    private SweepStatus sweepStatus;
    @BindView(R.id.llayout_find_robot)
    LinearLayout dustManagerLl;
    @BindView(R.id.llayout_wifi_configure)
    LinearLayout llayoutWifiConfigure;
    @BindView(R.id.llayout_protocol)
    LinearLayout llayoutProtocol;
    @BindView(R.id.llayout_wifi_information)
    LinearLayout llayoutWifiInformation;
    @BindView(R.id.llayout_version)
    LinearLayout llayoutVersion;


    @Override
    @OnClick({R.id.llayout_wifi_configure, R.id.llayout_protocol, R.id.llayout_wifi_information, R.id.llayout_version,
            R.id.llayout_firmware_version, R.id.llayout_find_robot,R.id.llayout_language,R.id.llayout_control})
    public void onClick(View view) {
        super.onClick(view);

        Intent intent0;
        switch (view.getId()) {
            case R.id.llayout_wifi_configure://  重新配网

                // Opened for a result so that a finished re-pairing (result code 50) can be passed
                // on in onActivityResult.
                Intent intent = new Intent(this, DescriptionActivity.class);
                intent.putExtra(wifiConfigureExtra, true);
                startActivityForResult(intent, 50);
                return;
            case R.id.llayout_protocol:  //用户协议
                intent0 = new Intent(this, WebViewActivity.class);
                intent0.putExtra("from", "inApp");
                intent0.putExtra("url", getResources().getString(R.string.protocal_url));
                intent0.putExtra("isProtocl", true);
                intent0.putExtra("agree", getResources().getString(R.string.agree));
                intent0.putExtra("disagree", getResources().getString(R.string.disagree));

                startActivity(intent0);
                return;
            case R.id.llayout_wifi_information: //wifi信息
                intent0 = new Intent(this, WiFiInformationActivity.class);
                startActivity(intent0);
                return;
            case R.id.llayout_version: //应用更新
                intent0 = new Intent(this, AppUpdataActivity.class);
                startActivity(intent0);
                break;
            case R.id.llayout_firmware_version: //固件更新
                intent0 = new Intent(this, FirmwareUpdataActivity.class);
                // Forwards the status received at launch, which is null if the caller sent none.
                intent0.putExtra(sweepStatusExtra, sweepStatus);
                startActivity(intent0);
                break;
            case R.id.llayout_find_robot:
                intent0 = new Intent(this, FindRobotActivity.class);
                startActivity(intent0);
                return;
            case R.id.llayout_language:
                intent0 = new Intent(this, LanguageActivity.class);
                startActivity(intent0);
                return;
            case R.id.llayout_control:
                intent0 = new Intent(this, VoiceActivity.class);
                intent0.putExtra("voice",curVoicePackage);
                startActivity(intent0);
                return;

            default:
                return;
        }

    }

    @Override
    public void onSocketResponse(SocketResponse socketResponse) {
        super.onSocketResponse(socketResponse);
        switch (socketResponse.getInfoType()) {
            // 请求版本号
            case 21018:
                FirmwareVersion robotinfo = SocketPackageManager.parseAs(socketResponse.getData(), FirmwareVersion.class);
                // A pending update file swaps the text badge for the image badge; a value of 0
                // leaves both as they are.
                if (robotinfo.getHasUpdateFile() == 1) {
                    tvFirmwareVersionNew.setVisibility(View.GONE);
                    tvVersionNewFirm.setVisibility(View.VISIBLE);
                }

                break;
            case 21027:
                VoiceBean voiceBean=SocketPackageManager.parseAs(socketResponse.getData(),VoiceBean.class);
                // A null parse result keeps the previous voice package.
                if (voiceBean!=null){
                    curVoicePackage=voiceBean.getCurVoicePackage();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the re-pairing result 50 on to this screen's caller; any other pair of codes is
        // ignored.
        if (requestCode == 50 && resultCode == 50) {
            setResult(50);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // isShare defaults to true when it is absent, so the firmware row is shown only when the
        // caller passes false.
        isShared = getIntent().getBooleanExtra("isShare", true);
        userData = MyApplication.getInstance().getUserData();
        // One OTA instance serves every update check for as long as this screen lives.
        thingOta = ThingHomeSdk.newOTAInstance(userData.getDevId());
        sweepStatus = (SweepStatus) getIntent().getSerializableExtra(sweepStatusExtra);
        llayoutFirmwareVersion.setVisibility(isShared ? View.GONE : View.VISIBLE);
        // The reply to this request arrives as socket type 21027 and fills curVoicePackage.
        sendDeviceCommand("", SocketPackageManager.buildUpgradeRequest(userData.getNowSn(),"getVoicePackageInfo","","",""));

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitleResId(R.string.general_settings);
        addContentView(R.layout.activity_general_settings);
        ButterKnife.bind(this);
        // Reads the static flag kept in AppUpdataActivity; the text badge stays hidden in both
        // branches, and only the image badge depends on the flag.
        if (AppUpdataActivity.hasNewVersion) {
            tvVersionNew.setVisibility(View.GONE);
            tvVersionNewIv.setVisibility(View.VISIBLE);
        }else {

            tvVersionNew.setVisibility(View.GONE);
            tvVersionNewIv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //要实时判断是否需要升级固件
        checkFirmwareUpdate();
        // Both firmware badges are reset on every resume, after the update check has been issued.
        tvFirmwareVersionNew.setVisibility(View.GONE);
        tvVersionNewFirm.setVisibility(View.GONE);

    }

    private void checkFirmwareUpdate() {
        thingOta.getOtaInfo(new IGetOtaInfoCallback() {
            // Failures are ignored, so the badge stays in whatever state it already has.
            @Override
            public void onFailure(String code, String msg) {
            }

            @Override
            public void onSuccess(List<UpgradeInfoBean> upgradeInfoBeans) {
                if (upgradeInfoBeans != null) {
                    for (UpgradeInfoBean infoBean : upgradeInfoBeans) {
                        int stats = infoBean.getUpgradeStatus();
                        // Only status 1 shows the badge; status 2, which the firmware screen
                        // labels as updating, does not.
                        if (stats == 1 ) {
                            tvVersionNewFirm.setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                }
            }
        });
    }


}
