/*
 * Light settings for the current device: an LED switch and a ten-step volume bar. At start it asks
 * the device for its info. On a socket reply of type 20001 it sets the switch once from the LED
 * flag and moves the bar to the reported volume. User changes go out as set-value messages for
 * userData.getNowSn(): "setledswitch" with 1 or 0 from the switch, and "setVolume" with the level
 * from the bar.
 */
package com.zalrerix.tyw2concept.module.lightsetting;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kyleduo.switchbutton.SwitchButton;
import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.javabean.SweepStatus;
import com.zalrerix.tyw2concept.javabean.UserData;
import com.zalrerix.tyw2concept.module.application.MyApplication;
import com.zalrerix.tyw2concept.module.base.BaseActivity;
import com.zalrerix.tyw2concept.module.morefunction.GeneralSettingsActivity;
import com.zalrerix.tyw2concept.network.SocketConnect.SocketPackageManager;
import com.zalrerix.tyw2concept.network.SocketConnect.SocketResponse;
import com.zalrerix.tyw2concept.util.Logutils;

public class SettingLightActivity extends BaseActivity {

    @BindView(R.id.btn_enabled)
    SwitchButton btnEnabled;
    @BindView(R.id.view_volume)
    VolumeView viewVolume;
    /**
     * Last level sent from the bar; it stays 0 until the user drags the bar.
     */
    private int volume;
    private SweepStatus sweepStatus;
    private UserData userData;
    /**
     * True until the first 20001 reply, which is the only reply that sets the switch.
     */
    private boolean firstLoad;

    @Override
    public void onSocketResponse(SocketResponse data) {
        super.onSocketResponse(data);
        switch (data.getInfoType()) {
            case 20001:
                SweepStatus s1 = SocketPackageManager.parseAs(data.getData(), SweepStatus.class);
                if (sweepStatus != null) {
                    // The status passed in the intent is combined with the new one through
                    // mergeStatus, with the intent copy as the first argument.
                    s1 = SocketPackageManager.mergeStatus(sweepStatus, s1);
                }
                hideLoadingProgress();
                if (firstLoad) {
                    firstLoad = false;
                    if (s1.getLed() == 1) {
                        // setCheckedNoEvent changes the state without calling the checked-change
                        // listener, so loading the state does not send a setledswitch command back
                        // to the device.
                        btnEnabled.setCheckedNoEvent(true);
                        btnEnabled.setBackColor(getResources().getColorStateList(R.color.skin_color));
                    } else {
                        btnEnabled.setCheckedNoEvent(false);
                        btnEnabled.setBackColor(getResources().getColorStateList(R.color.color_bg_start));
                    }
                    Logutils.print("vol--" + s1.getVol());
                } else {
                    // After the first reply, the bar moves only when the reported volume equals
                    // the last value sent. For example, after a drag to 7, a reply of 5 is ignored
                    // and a reply of 7 sets rank 7. Because volume starts at 0, only replies of 0
                    // are applied before any drag.
                    if (volume != s1.getVol()) {
                        return;
                    }
                }
                viewVolume.setRank(s1.getVol());
                break;
        }

    }

    @Override
    @OnClick(R.id.btn_enabled)
    public void onClick(View view) {
        // Switch clicks arrive here through the view binding and are only passed to the base
        // class; the LED commands come from the checked-change listener.
        super.onClick(view);
        switch (view.getId()) {
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        userData = MyApplication.getInstance().getUserData();
        sweepStatus = (SweepStatus) getIntent().getSerializableExtra(GeneralSettingsActivity.sweepStatusExtra);
        // Set before the info request below so the first reply is treated as the initial load.
        firstLoad = true;
        // Relies on ButterKnife.bind in initViews having filled viewVolume and btnEnabled before
        // this runs.
        viewVolume.setOnListener(new VolumeView.OnListener() {
            @Override
            public void onRankChanged(int rank) {
                volume = rank;
                sendDeviceCommand("", SocketPackageManager.buildSetValueMessage
                        (userData.getNowSn(), "setVolume", rank));
            }
        });
        sendDeviceCommand("", SocketPackageManager.buildDeviceInfoRequest
                (userData.getNowSn()));
        btnEnabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    btnEnabled.setBackColor(getResources().getColorStateList(R.color.skin_color));
                    sendDeviceCommand("", SocketPackageManager.buildSetValueMessage(userData.getNowSn(), "setledswitch", 1));
                } else {
                    btnEnabled.setBackColor(getResources().getColorStateList(R.color.font_black));
                    sendDeviceCommand("", SocketPackageManager.buildSetValueMessage(userData.getNowSn(), "setledswitch", 0));
                }
            }
        });
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitleResId(R.string.light_settings);
        setTitleBarColor(R.color.color_bg_start);
        // The layout must be added before ButterKnife.bind, which looks the views up in it.
        addContentView(R.layout.activity_setting_light);
        ButterKnife.bind(this);
    }
}
