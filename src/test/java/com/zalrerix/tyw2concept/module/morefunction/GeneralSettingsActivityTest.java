package com.zalrerix.tyw2concept.module.morefunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.zalrerix.tyw2concept.LoopbackStandIns;
import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.module.Screens9;
import com.zalrerix.tyw2concept.module.configure.DescriptionActivity;
import com.zalrerix.tyw2concept.module.homepage.HomepageActivity;
import com.zalrerix.tyw2concept.module.language.LanguageActivity;
import com.zalrerix.tyw2concept.module.web.WebViewActivity;
import com.zalrerix.tyw2concept.network.SocketConnect.SocketPackageManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.Cloud;
import standin.SimRobot;

@RunWith(RobolectricTestRunner.class)
public class GeneralSettingsActivityTest {
    private final LoopbackStandIns standIns = new LoopbackStandIns();
    private HomepageActivity home;

    @Before
    public void setUp() throws Exception {
        standIns.start();
        AppUpdataActivity.hasNewVersion = false;
        home = Screens9.home(standIns);
    }

    @After
    public void tearDown() {
        standIns.stop();
    }

    private static String robotVoice() {
        String reply = SimRobot.get(Screens9.SN).handle(SocketPackageManager.buildUpgradeRequest(Screens9.SN, "getVoicePackageInfo", "", "", "")).get(0);
        return JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("data").get("curVoicePackage").getAsString();
    }

    private static Intent clickRow(Activity settings, int row, Class<? extends Activity> cls) {
        Screens9.click(settings.findViewById(row));
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void rowsOpenTheirScreensAndBadgesShowUpdates() throws Exception {
        standIns.api.setAppRelease(2, "Faster maps", new byte[]{1, 2, 3});
        GeneralSettingsActivity settings = Screens9.open(home, 11, GeneralSettingsActivity.class);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.tv_version_new_firm).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.tv_version_new_iv).getVisibility());

        assertTrue(clickRow(settings, R.id.llayout_wifi_configure, DescriptionActivity.class).getBooleanExtra(GeneralSettingsActivity.wifiConfigureExtra, false));
        assertEquals(settings.getString(R.string.protocal_url), clickRow(settings, R.id.llayout_protocol, WebViewActivity.class).getStringExtra("url"));
        clickRow(settings, R.id.llayout_wifi_information, WiFiInformationActivity.class);
        clickRow(settings, R.id.llayout_firmware_version, FirmwareUpdataActivity.class);
        clickRow(settings, R.id.llayout_language, LanguageActivity.class);
        assertEquals("0", clickRow(settings, R.id.llayout_control, VoiceActivity.class).getStringExtra("voice"));
        Robolectric.buildActivity(AppUpdataActivity.class, clickRow(settings, R.id.llayout_version, AppUpdataActivity.class)).setup();
        LoopbackStandIns.waitFor(() -> AppUpdataActivity.hasNewVersion);

        settings = Screens9.open(home, 11, GeneralSettingsActivity.class);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.tv_version_new_iv).getVisibility());
    }

    @Test
    public void sharedOrUpToDateRobotShowsNoFirmwareBadge() throws Exception {
        Cloud.device(Screens9.DEV).newFirmware = null;
        GeneralSettingsActivity settings = Screens9.open(home, 11, GeneralSettingsActivity.class);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.llayout_firmware_version).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.tv_version_new_firm).getVisibility());
        // a screen opened without the share flag counts as shared: no firmware row
        GeneralSettingsActivity shared = Robolectric.buildActivity(GeneralSettingsActivity.class).setup().get();
        assertEquals(View.GONE, shared.findViewById(R.id.llayout_firmware_version).getVisibility());
    }

    @Test
    public void voicePackChosenIsAppliedOnTheRobotAndTicked() throws Exception {
        GeneralSettingsActivity settings = Screens9.open(home, 11, GeneralSettingsActivity.class);
        Screens9.click(settings.findViewById(R.id.llayout_control));
        final VoiceActivity voice = Screens9.next(VoiceActivity.class);
        assertEquals(View.VISIBLE, voice.findViewById(R.id.voice_cn_man_gou).getVisibility());

        Screens9.click(voice.findViewById(R.id.ll_german));
        LoopbackStandIns.waitFor(() -> voice.findViewById(R.id.iv_german).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, voice.findViewById(R.id.voice_cn_man_gou).getVisibility());
        assertEquals("5", robotVoice());
    }

    @Test
    public void voiceScreenAsksTheRobotAndKeepsTheTickWhenADownloadFails() throws Exception {
        SimRobot.get(Screens9.SN).handle(SocketPackageManager.buildUpgradeRequest(Screens9.SN, "downloadAndApply", "10", "http://127.0.0.1/v", "0b7c33841abf7625dc1789ec8213090f"));
        final VoiceActivity voice = Robolectric.buildActivity(VoiceActivity.class).setup().get();
        LoopbackStandIns.waitFor(() -> voice.findViewById(R.id.iv_hungary).getVisibility() == View.VISIBLE);
        Screens9.report(21027, "{\"cmd\":\"downloadAndApply\",\"id\":\"6\",\"process\":0,\"error\":-1}");
        assertEquals(View.VISIBLE, voice.findViewById(R.id.iv_hungary).getVisibility());
        assertEquals(View.GONE, voice.findViewById(R.id.iv_romanian).getVisibility());
    }

    @Test
    public void wifiInformationShowsTheRobotsNetworkAndFirmware() throws Exception {
        GeneralSettingsActivity settings = Screens9.open(home, 11, GeneralSettingsActivity.class);
        Screens9.click(settings.findViewById(R.id.llayout_wifi_information));
        final WiFiInformationActivity info = Screens9.next(WiFiInformationActivity.class);
        final TextView name = info.findViewById(R.id.tv_name);
        LoopbackStandIns.waitFor(() -> "robot_0001".equals(name.getText().toString()));
        assertEquals("standin-lan", ((TextView) info.findViewById(R.id.tv_connected_name)).getText().toString());
        assertEquals("2.1.0", ((TextView) info.findViewById(R.id.tv_mcu)).getText().toString());
        assertEquals("20240601", ((TextView) info.findViewById(R.id.tv_compileVer)).getText().toString());
        assertTrue(((TextView) info.findViewById(R.id.tv_MAC)).getText().toString().startsWith("02:5a:"));
    }

    @Test
    public void wifiInformationOfAnOfflineRobotOnlyTellsSo() throws Exception {
        Cloud.setOnline(Screens9.DEV, false);
        ShadowLooper.idleMainLooper();
        WiFiInformationActivity info = Robolectric.buildActivity(WiFiInformationActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(info.getString(R.string.homepage_robot_offline), ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) info.findViewById(R.id.tv_name)).getText().toString());
    }
}
