/*
 * Lets the user pick a voice package for the connected device and shows a check mark beside the
 * one in use. On start it takes the current package id from the launching intent, or, when the
 * device serial is known and the device is online, asks the device with a getVoicePackageInfo
 * request. Tapping a row sends a downloadAndApply request with that row's package id, download
 * address and checksum. Replies of info type 21027 come back through onSocketResponse, which
 * clears the progress indicator and moves the check mark via showSelectedVoice. That is why
 * onClick and showSelectedVoice must use the same id strings.
 */
package com.zalrerix.tyw2concept.module.morefunction;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.javabean.UserData;
import com.zalrerix.tyw2concept.javabean.VoiceBean;
import com.zalrerix.tyw2concept.module.application.MyApplication;
import com.zalrerix.tyw2concept.module.base.BaseActivity;
import com.zalrerix.tyw2concept.network.SocketConnect.SocketPackageManager;
import com.zalrerix.tyw2concept.network.SocketConnect.SocketResponse;
import com.zalrerix.tyw2concept.util.Logutils;

/**
 * Package ids "0", "1", "2", "4", "5", "6", "8", "10" and "11" each map to a row in onClick and to
 * a check-mark view in showSelectedVoice, so a new package needs a case in both switches.
 */
public class VoiceActivity extends BaseActivity {

    @BindView(R.id.voice_cn_man)
    TextView voiceCnMan;
    @BindView(R.id.voice_cn_man_gou)
    ImageView voiceCnManGou;
    @BindView(R.id.voice_cn_man_ll)
    LinearLayout voiceCnManLl;
    @BindView(R.id.voice_cn_woman)
    TextView voiceCnWoman;
    @BindView(R.id.voice_cn_woman_gou)
    ImageView voiceCnWomanGou;
    @BindView(R.id.voice_cn_woman_ll)
    LinearLayout voiceCnWomanLl;
    @BindView(R.id.voice_en_man)
    TextView voiceEnMan;
    @BindView(R.id.voice_en_man_gou)
    ImageView voiceEnManGou;
    /**
     * Check mark of the default row: no id in showSelectedVoice selects it, so this code only ever
     * hides it.
     */
    @BindView(R.id.voice_default_woman_gou)
    ImageView voiceDefaultGou;
    @BindView(R.id.voice_en_man_ll)
    LinearLayout voiceEnManLl;
    @BindView(R.id.voice_en_woman)
    TextView voiceEnWoman;
    @BindView(R.id.voice_en_woman_gou)
    ImageView voiceEnWomanGou;
    @BindView(R.id.voice_en_woman_ll)
    LinearLayout voiceEnWomanLl;
    /**
     * Hidden in initData and again in showSelectedVoice, and it has no click handler, so the
     * default row stays out of view on this screen.
     */
    @BindView(R.id.voice_default_woman_ll)
    LinearLayout voiceDefaultLl;
    @BindView(R.id.iv_slovakia)
    ImageView ivSlovakia;
    @BindView(R.id.tv_poland)
    TextView tvPoland;
    @BindView(R.id.iv_poland)
    ImageView ivPoland;
    @BindView(R.id.ll_poland)
    LinearLayout llPoland;
    @BindView(R.id.tv_hungary)
    TextView tvHungary;
    @BindView(R.id.iv_hungary)
    ImageView ivHungary;
    @BindView(R.id.ll_hungary)
    LinearLayout llHungary;
    @BindView(R.id.iv_german)
    ImageView ivGerman;
    @BindView(R.id.iv_romanian)
    ImageView ivRomanian;

    /**
     * Session state from the application object; it supplies the device serial and online flag
     * used by the requests below.
     */
    private UserData userData;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitleResId(R.string.voice_pkg_text);
        setTitleBarColor(R.color.color_bg_start);
        addContentView(R.layout.activity_voice);
        // Must follow addContentView, because binding looks up views in the inflated layout and
        // fails on any required view that is missing.
        ButterKnife.bind(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        userData = MyApplication.getInstance().getUserData();

        // When the caller passes the current package id as the "voice" extra, the screen shows it
        // at once and skips the device query.
        String curVoicePackage = getIntent().getStringExtra("voice");
        voiceDefaultLl.setVisibility(View.GONE);
        if (curVoicePackage != null) {
            showSelectedVoice(curVoicePackage);
        } else {
            // Without the extra, the device is queried only when a serial is set and the device is
            // online; otherwise no check mark and no spinner are shown.
            if (userData.getNowSn() != null && userData.isOnline()) {
                showLoadingProgress();
                // The three empty strings fill the id, address and checksum slots, which this
                // query does not use.
                String json = SocketPackageManager.buildUpgradeRequest(userData.getNowSn(), "getVoicePackageInfo", "", "", "");
                sendDeviceCommand("", json);
            }
        }
    }

    /**
     * One handler for all nine rows; the binding class forwards each row's click here through a
     * debouncing listener.
     */
    @Override
    @OnClick({R.id.ll_slovakia, R.id.ll_poland, R.id.ll_hungary, R.id.ll_german, R.id.ll_romanian, R.id.voice_cn_man_ll, R.id.voice_cn_woman_ll, R.id.voice_en_man_ll, R.id.voice_en_woman_ll})
    public void onClick(View v) {
        super.onClick(v);

        // These stay empty for any view id the switch below does not list.
        String id = "";
        String downUrl = "";
        String md5sum = "";

        // The indicator shown here is cleared in onSocketResponse when a reply reports process 100
        // or a non-zero error.
        setProgressVisibility(View.VISIBLE);
        // Each case sets the id that the device later echoes back, plus the download address and
        // expected checksum. For example, the first row sends id "0", and a finished reply with id
        // "0" then checks voiceCnManGou.
        switch (v.getId()) {
            case R.id.voice_cn_man_ll:
                id = "0";
                downUrl = "https://images.tuyacn.com/app/package/W2_0_1";
                md5sum = "f2abad627a8ed15ead8bc06840c28f8a";
                break;

            case R.id.voice_cn_woman_ll:
                id = "1";
                downUrl = "https://images.tuyacn.com/app/robot/language/W2-Concept/W2_Concept_1";
                md5sum = "353aa6579b36384adfe6f093b6563761";
                break;

            case R.id.voice_en_man_ll:
                id = "2";
                md5sum = "bd2343842096bf55d297f67dd2796066";
                downUrl = "https://images.tuyacn.com/app/robot/language/W2-Concept/W2Concept_2";
                break;

            case R.id.voice_en_woman_ll:
                id = "4";
                downUrl = "https://images.tuyacn.com/app/robot/language/W2-Concept/W2_Concept_4";
                md5sum = "6bb4285c3a244d36e79456a5e90da101";
                break;

            case R.id.ll_german:
                id = "5";
                downUrl = "https://images.tuyacn.com/app/robot/language/W2/5_md5_c560dae4f60e9a42234fff8a4adf0089";
                md5sum = "c560dae4f60e9a42234fff8a4adf0089";
                break;
            case R.id.ll_romanian:
                id = "6";
                downUrl = "https://images.tuyacn.com/app/robot/language/W2/6_md5_8ec67081e22ac3ed8efd02c24ddbd821";
                md5sum = "8ec67081e22ac3ed8efd02c24ddbd821";
                break;
            case R.id.ll_slovakia:
                id = "8";
                downUrl = "https://images.tuyacn.com/app/robot/language/W2-Concept/W2_Concept_8";
                md5sum = "26b372a80a182a11582a3096071555c1";
                break;
            case R.id.ll_hungary:
                id = "10";
                downUrl = "https://images.tuyacn.com/app/robot/language/W2/blW2_0b7c33841abf7625dc1789ec8213090f";
                md5sum = "0b7c33841abf7625dc1789ec8213090f";
                break;
            case R.id.ll_poland:
                id = "11";
                downUrl = "https://images.tuyacn.com/app/robot/language/W2/xylW2_fb2d26bb30549b2d0d317c84eaa9c31b";
                md5sum = "fb2d26bb30549b2d0d317c84eaa9c31b";
                break;
            default:
                break;
        }
        Logutils.logDebug("downUrl============"+"downUrl==="+downUrl);
        Logutils.logDebug("downUrl============"+"md5sum==="+md5sum);
        // Same builder as the query in initData, here with the command downloadAndApply and the
        // three values chosen above.
        String json = SocketPackageManager.buildUpgradeRequest(userData.getNowSn(), "downloadAndApply", id, downUrl, md5sum);
        sendDeviceCommand("", json);

    }

    @Override
    protected void onSocketResponse(SocketResponse response) {
        // The base handling runs first; this screen then reacts only to info type 21027.
        super.onSocketResponse(response);

        if (response.getInfoType() == 21027) {

            // A null parse result makes the reply be ignored.
            VoiceBean voiceBean = SocketPackageManager.parseAs(response.getData(), VoiceBean.class);

            if (voiceBean != null) {
                // A reply to the startup query is recognised by its cmd and carries the current
                // package id; a download reply is recognised instead by a non-null id.
                if ("getVoicePackageInfo".equals(voiceBean.getCmd())) {
                    hideLoadingProgress();
                    String curVoicePackage = voiceBean.getCurVoicePackage();
                    if (curVoicePackage != null) {
                        showSelectedVoice(curVoicePackage);
                    }
                } else if (voiceBean.getId() != null) {
                    // Only process 100 is treated as finished; lower values leave the spinner up
                    // and change nothing. For example, replies with process 40 and then 100 for id
                    // "8" hide the spinner and check Slovakia only on the second reply.
                    if (voiceBean.getProcess() == 100) {
                        hideLoadingProgress();
                        showSelectedVoice(voiceBean.getId());
                    } else if (voiceBean.getError() != 0) {
                        hideLoadingProgress();
                    }
                }
            }
        }
    }

    // Hides every check mark, then shows the one for the given voice package id.
    private void showSelectedVoice(String curVoicePackage) {
        voiceDefaultLl.setVisibility(View.GONE);
        voiceDefaultGou.setVisibility(View.GONE);
        voiceCnManGou.setVisibility(View.GONE);
        voiceCnWomanGou.setVisibility(View.GONE);
        voiceEnManGou.setVisibility(View.GONE);
        voiceEnWomanGou.setVisibility(View.GONE);
        ivSlovakia.setVisibility(View.GONE);
        ivPoland.setVisibility(View.GONE);
        ivHungary.setVisibility(View.GONE);
        ivGerman.setVisibility(View.GONE);
        ivRomanian.setVisibility(View.GONE);
        // A switch on a String throws on null, so both callers check for null first; an id outside
        // the listed cases leaves every mark hidden.
        switch (curVoicePackage) {
            case "0":
                voiceCnManGou.setVisibility(View.VISIBLE);
                break;
            case "1":
                voiceCnWomanGou.setVisibility(View.VISIBLE);
                break;
            case "2":
                voiceEnManGou.setVisibility(View.VISIBLE);
                break;
            case "4":
                voiceEnWomanGou.setVisibility(View.VISIBLE);
                break;
            case "5":
                ivGerman.setVisibility(View.VISIBLE);
                break;
            case "6":
                ivRomanian.setVisibility(View.VISIBLE);
                break;
            case "8":
                ivSlovakia.setVisibility(View.VISIBLE);
                break;
            case "10":
                ivHungary.setVisibility(View.VISIBLE);
                break;
            case "11":
                ivPoland.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

    }
}
