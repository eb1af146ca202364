/*
 * Opens the settings-related screens from the home screen that Screens9.home builds and checks
 * them against Cloud, SimRobot and standIns.api: settings rows and update badges, firmware and app
 * updates, consumable wear, the self-test, voice packs, Wi-Fi information and guide pages. Screens
 * are reached through open(home, n, cls) or by clicking a row of the general settings. Robot state
 * is changed with Screens9.command or Screens9.report and read back with Screens9.reply.
 * AppUpdataActivity.hasNewVersion is static, so setUp clears it before the home screen is built,
 * and any app update a test sees is one the home screen found during that test.
 */
package com.zalrerix.tyw2concept.module.morefunction;

import static com.zalrerix.tyw2concept.module.Screens9.DEV;
import static com.zalrerix.tyw2concept.module.Screens9.SN;
import static com.zalrerix.tyw2concept.module.Screens9.click;
import static com.zalrerix.tyw2concept.module.Screens9.next;
import static com.zalrerix.tyw2concept.module.Screens9.open;
import static com.zalrerix.tyw2concept.module.Screens9.text;
import static com.zalrerix.tyw2concept.LoopbackStandIns.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zalrerix.tyw2concept.LoopbackStandIns;
import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.javabean.ConsumableInfo;
import com.zalrerix.tyw2concept.module.Screens9;
import com.zalrerix.tyw2concept.module.configure.DescriptionActivity;
import com.zalrerix.tyw2concept.module.homepage.HomepageActivity;
import com.zalrerix.tyw2concept.module.language.LanguageActivity;
import com.zalrerix.tyw2concept.module.web.WebViewActivity;
import com.zalrerix.tyw2concept.network.SocketConnect.SocketPackageManager;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.Cloud;
import standin.SimRobot;

/** Settings and the tools behind them: settings rows, firmware, app update, consumables, fault check, voice, Wi-Fi info, guides. */
@RunWith(RobolectricTestRunner.class)
public class RobotSettingsTest {
    private final LoopbackStandIns standIns = new LoopbackStandIns();
    private HomepageActivity home;

    @Before
    public void setUp() throws Exception {
        standIns.start();
        // Must come before Screens9.home, because building the home screen is what can set the
        // flag.
        AppUpdataActivity.hasNewVersion = false;
        home = Screens9.home(standIns);
    }

    @After
    public void tearDown() {
        standIns.stop();
    }

    private <A extends Activity> A fromSettings(int row, Class<A> cls) {
        // General settings is home entry 11; the screen the row starts is taken through
        // Screens9.next.
        click(open(home, 11, GeneralSettingsActivity.class).findViewById(row));
        return next(cls);
    }

    private static Intent clickRow(Activity settings, int row, Class<? extends Activity> cls) {
        click(settings.findViewById(row));
        // Checks only the class of the started screen and hands back its intent without building
        // it.
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    private static JsonObject wear() {
        // The robot's answer to a query request, whose fields hold the used time of each
        // consumable.
        return Screens9.reply(SocketPackageManager.buildQueryRequest(SN));
    }

    private static String dialogText() {
        // Reads tv_content of the latest dialog, the message view the failure and fault dialogs
        // are checked through.
        return ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString();
    }

    @Test
    public void settingsRowsOpenTheirScreensAndBadgesShowUpdates() throws Exception {
        GeneralSettingsActivity settings = open(home, 11, GeneralSettingsActivity.class);
        // The firmware badge shows from the start, as Cloud's device has newFirmware set, while
        // the app badge stays hidden because no release exists yet.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.tv_version_new_firm).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.tv_version_new_iv).getVisibility());

        assertTrue(clickRow(settings, R.id.llayout_wifi_configure, DescriptionActivity.class).getBooleanExtra(GeneralSettingsActivity.wifiConfigureExtra, false));
        assertEquals(settings.getString(R.string.protocal_url), clickRow(settings, R.id.llayout_protocol, WebViewActivity.class).getStringExtra("url"));
        clickRow(settings, R.id.llayout_wifi_information, WiFiInformationActivity.class);
        clickRow(settings, R.id.llayout_firmware_version, FirmwareUpdataActivity.class);
        clickRow(settings, R.id.llayout_language, LanguageActivity.class);
        // The voice screen is opened with the extra "voice" set to "0".
        assertEquals("0", clickRow(settings, R.id.llayout_control, VoiceActivity.class).getStringExtra("voice"));
        clickRow(settings, R.id.llayout_version, AppUpdataActivity.class);
        standIns.api.setAppRelease(2, "Faster maps", new byte[]{1, 2, 3});
        // A new home screen is built so it checks for releases again and sets hasNewVersion once
        // standIns.api offers version 2.
        home = Robolectric.buildActivity(HomepageActivity.class).setup().get();   // the home screen asks when it loads
        waitFor(() -> AppUpdataActivity.hasNewVersion);
        settings = open(home, 11, GeneralSettingsActivity.class);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.tv_version_new_iv).getVisibility());
    }

    @Test
    public void sharedOrUpToDateRobotShowsNoFirmwareBadge() throws Exception {
        // With no newer firmware on Cloud the row still shows but its badge does not.
        Cloud.device(DEV).newFirmware = null;
        GeneralSettingsActivity settings = open(home, 11, GeneralSettingsActivity.class);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.llayout_firmware_version).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.tv_version_new_firm).getVisibility());
        // without the share flag the robot counts as shared: no firmware row
        GeneralSettingsActivity shared = Robolectric.buildActivity(GeneralSettingsActivity.class).setup().get();
        assertEquals(View.GONE, shared.findViewById(R.id.llayout_firmware_version).getVisibility());
    }

    @Test
    public void firmwareUpdateRunsToTheEndAndShowsTheNewVersion() {
        FirmwareUpdataActivity firmware = fromSettings(R.id.llayout_firmware_version, FirmwareUpdataActivity.class);
        String label = firmware.getString(R.string.general_settings_firmware_version);
        String updating = firmware.getString(R.string.general_settings_updating);
        assertEquals(label + "1.0.0", text(firmware, R.id.tv_version_name));
        assertEquals("Smoother cleaning paths", text(firmware, R.id.tv_updata_content));
        View update = firmware.findViewById(R.id.btn_updata);
        click(update);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // After one second of looper time the button shows progress of 13%.
        assertEquals(updating + "(13%)", text(firmware, R.id.btn_updata));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(label + "1.1.0", text(firmware, R.id.tv_version_name));
        assertEquals(View.GONE, update.getVisibility());
        // Five more seconds finish the update on both the screen and Cloud's device, and the
        // button is hidden.
        assertEquals("1.1.0", Cloud.device(DEV).firmware);
        ShadowToast.reset();
        ShadowLooper.idleMainLooper(200, TimeUnit.SECONDS);
        // Running long past the end must raise no toast, so the simulated progress stops once the
        // real outcome is known.
        assertNull(ShadowToast.getTextOfLatestToast());   // the simulated progress ends with the real outcome
    }

    @Test
    public void failedFirmwareStartOrRobotErrorShowsTheFailureDialog() {
        FirmwareUpdataActivity firmware = fromSettings(R.id.llayout_firmware_version, FirmwareUpdataActivity.class);
        Cloud.device(DEV).online = false;
        click(firmware.findViewById(R.id.btn_updata));
        // An offline robot makes the start request fail, and the dialog shows firmare_pre_fail.
        assertEquals(firmware.getString(R.string.firmare_pre_fail), dialogText());
        // confirming starts over with a new upgrade session, which then runs
        Cloud.device(DEV).online = true;
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirmTv));
        click(firmware.findViewById(R.id.btn_updata));
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        // The upgrade ran to the end, so Cloud no longer lists newer firmware.
        assertNull(Cloud.device(DEV).newFirmware);
        // A progress of -3 reported afterwards must still raise the firmare_md_verfity_fail
        // dialog.
        Screens9.socketReport(21021, "{\"progress\":-3}");
        assertEquals(firmware.getString(R.string.firmare_md_verfity_fail), dialogText());
    }

    @Test
    public void newAppVersionIsShownAndDownloadedToTheInstaller() throws Exception {
        byte[] apk = new byte[200_000];
        // Fills the package with a repeating byte pattern, so the file comparison below also
        // catches bytes that are lost, shifted or truncated.
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 31);
        }
        standIns.api.setAppRelease(2, "Faster maps", apk);
        final AppUpdataActivity update = fromSettings(R.id.llayout_version, AppUpdataActivity.class);
        waitFor(() -> "2".equals(text(update, R.id.tv_latest_version)));
        assertEquals("Faster maps", text(update, R.id.tv_updata_content));
        click(update.findViewById(R.id.btn_updata));
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        final Intent[] install = new Intent[1];
        waitFor(() -> {
            // Drains every started intent on each poll and keeps the ACTION_VIEW one, since other
            // intents may be started in between.
            for (Intent next; (next = shadowOf(update).getNextStartedActivity()) != null; ) {
                install[0] = Intent.ACTION_VIEW.equals(next.getAction()) ? next : install[0];
            }
            return install[0] != null;
        });
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The download dialog reaches 100 and is dismissed before the installer is started.
        assertEquals(100, progress.getProgress());
        assertFalse(progress.isShowing());
        // The downloaded package is stored as update.apk in the cache directory, byte for byte as
        // served.
        assertArrayEquals(apk, Files.readAllBytes(new File(update.getCacheDir(), "update.apk").toPath()));
    }

    @Test
    public void upToDateAppOffersNothingAndAFailedDownloadSaysSo() throws Exception {
        final AppUpdataActivity current = Robolectric.buildActivity(AppUpdataActivity.class).setup().get();
        // With no release on standIns.api the screen shows the "latest version" text, hides the
        // update block and leaves the static flag false.
        waitFor(() -> current.getString(R.string.general_settings_app_version_latest).equals(text(current, R.id.tv_latest_version)));
        assertEquals(View.GONE, current.findViewById(R.id.app_update_ll).getVisibility());
        assertEquals("1.0", text(current, R.id.tv_current_version));
        assertFalse(AppUpdataActivity.hasNewVersion);

        standIns.api.setAppRelease(2, "Faster maps", new byte[]{1});
        final AppUpdataActivity update = Robolectric.buildActivity(AppUpdataActivity.class).setup().get();
        waitFor(() -> "2".equals(text(update, R.id.tv_latest_version)));
        // The server is stopped after the release is known but before the download, so the
        // download itself fails.
        standIns.api.stop();
        click(update.findViewById(R.id.btn_updata));
        // A failed download shows reason_for_defail and dismisses its progress dialog.
        waitFor(() -> update.getString(R.string.reason_for_defail).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void wearIsShownResetAfterConfirmingAndBuyOpensTheShop() throws Exception {
        Screens9.command(SocketPackageManager.buildControlRequest(SN, 3002));
        // Advances the robot by 300,000 so the parts show some wear.
        SimRobot.get(SN).fastForward(300_000);
        JsonObject used = wear();
        final ConsumableRecordActivity parts = open(home, 5, ConsumableRecordActivity.class);
        // The percentage left is (life - used) / step with integer division: 720000 and 7200 for
        // filter and main brush, 108000 and 1080 for sensors. For example, 7200 used gives (720000
        // - 7200) / 7200 = 99, shown as "( 99% )".
        assertEquals("( " + (720000 - used.get("filter").getAsInt()) / 7200 + "% )", text(parts, R.id.tv_filterh));
        assertEquals("( " + (720000 - used.get("mainBrush").getAsInt()) / 7200 + "% )", text(parts, R.id.tv_main_brush));
        assertEquals("( " + (108000 - used.get("sensors").getAsInt()) / 1080 + "% )", text(parts, R.id.tv_sensors));
        assertEquals("( 99% )", text(parts, R.id.tv_side_brush));

        click(parts.findViewById(R.id.tv_filterh_reset));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirmTv));
        // Confirming the reset sets the robot's filter count to 0 and the screen to 100%; the side
        // brush is not touched.
        waitFor(() -> "( 100% )".equals(text(parts, R.id.tv_filterh)));
        assertEquals(0, wear().get("filter").getAsInt());
        assertEquals("( 99% )", text(parts, R.id.tv_side_brush));

        click(parts.findViewById(R.id.tv_buy));
        Intent shop = shadowOf(parts).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        // The shop address comes from the API base, with "api/" replaced by
        // "page/goods?companyId=57".
        assertEquals(standIns.api.baseUrl().replace("api/", "page/goods?companyId=57"), shop.getDataString());
    }

    @Test
    public void wearPastItsLifeShowsZeroAndCancelKeepsIt() {
        ConsumableInfo worn = new ConsumableInfo();
        // Both values are beyond their lives, 900000 > 720000 and 200000 > 108000, so the screen
        // must show 0% and not a negative share.
        worn.setMainBrush(900000);
        worn.setSensors(200000);
        Screens9.command(SocketPackageManager.buildConsumableRequest(SN, worn));
        ConsumableRecordActivity parts = open(home, 5, ConsumableRecordActivity.class);
        assertEquals("( 0% )", text(parts, R.id.tv_main_brush));
        assertEquals("( 0% )", text(parts, R.id.tv_sensors));
        click(parts.findViewById(R.id.tv_main_brushh_reset));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.cancleTv));
        // Cancelling leaves the robot's count as it was.
        assertEquals(900000, wear().get("mainBrush").getAsInt());
    }

    private static int mark(RecyclerView rows, int row) {
        // The resource id that the status icon of a row was created from, which tells a tick from
        // a fault mark.
        return shadowOf(((ImageView) rows.getChildAt(row).findViewById(R.id.iv_status)).getDrawable()).getCreatedFromResId();
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void selfTestMarksFaultyPartsAndListsTheirMessages() throws Exception {
        FaultDetectionActivity check = open(home, 6, FaultDetectionActivity.class);
        click(check.findViewById(R.id.roundProgressBar));
        // the robot's self-test report: motor fault 6126, sensor faults 6127 and 6128
        Screens9.report(21010, "{\"conmunicationState\":[],\"chargeState\":[],\"motorState\":[6126],\"sensorState\":[6127,6128],\"cleanModuleState\":[]}");
        // Waits until the report has been turned into a dialog that lists every reported error.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        String listed = dialogText();
        assertTrue(listed, listed.contains("Robot error 6126") && listed.contains("Robot error 6127") && listed.contains("Robot error 6128"));
        RecyclerView rows = check.findViewById(R.id.recycleView);
        // Rows 2 and 3 must carry the fault mark while rows 0 and 4 keep the tick.
        assertEquals(R.drawable.view_fault_detection_tick, mark(rows, 0));
        assertEquals(R.drawable.view_fault_detection_tick_fault, mark(rows, 2));
        assertEquals(R.drawable.view_fault_detection_tick_fault, mark(rows, 3));
        assertEquals(R.drawable.view_fault_detection_tick, mark(rows, 4));
    }

    @Test
    public void selfTestWithoutReportGivesTheFailureText() throws Exception {
        final FaultDetectionActivity check = open(home, 6, FaultDetectionActivity.class);
        // An offline robot sends no self-test report, so the screen must fall back to the failure
        // text and a toast without a dialog.
        Cloud.device(DEV).online = false;
        click(check.findViewById(R.id.roundProgressBar));
        waitFor(() -> check.getString(R.string.fault_detection_fail).equals(text(check, R.id.tv_roundProgressBar)));
        assertEquals(check.getString(R.string.fault_detection_fail_description), ShadowToast.getTextOfLatestToast());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog == null || !dialog.isShowing());
    }

    @Test
    public void voicePackChosenIsAppliedOnTheRobotAndTicked() throws Exception {
        final VoiceActivity voice = fromSettings(R.id.llayout_control, VoiceActivity.class);
        assertEquals(View.VISIBLE, voice.findViewById(R.id.voice_cn_man_gou).getVisibility());
        click(voice.findViewById(R.id.ll_german));
        waitFor(() -> voice.findViewById(R.id.iv_german).getVisibility() == View.VISIBLE);
        // Choosing a pack moves the tick, so the one shown before disappears.
        assertEquals(View.GONE, voice.findViewById(R.id.voice_cn_man_gou).getVisibility());
        // The robot reports package 5 as current afterwards.
        assertEquals("5", Screens9.reply(SocketPackageManager.buildUpgradeRequest(SN, "getVoicePackageInfo", "", "", "")).get("curVoicePackage").getAsString());
    }

    @Test
    public void voiceScreenAsksTheRobotAndKeepsTheTickWhenADownloadFails() throws Exception {
        // Sets a pack on the robot before the screen opens, so the tick that shows must come from
        // the robot's answer.
        Screens9.command(SocketPackageManager.buildUpgradeRequest(SN, "downloadAndApply", "10", "http://127.0.0.1/v", "0b7c33841abf7625dc1789ec8213090f"));
        final VoiceActivity voice = Robolectric.buildActivity(VoiceActivity.class).setup().get();
        waitFor(() -> voice.findViewById(R.id.iv_hungary).getVisibility() == View.VISIBLE);
        // A failed download report for another pack must not move the tick shown for the robot's
        // current pack.
        Screens9.report(21027, "{\"cmd\":\"downloadAndApply\",\"id\":\"6\",\"process\":0,\"error\":-1}");
        assertEquals(View.VISIBLE, voice.findViewById(R.id.iv_hungary).getVisibility());
        assertEquals(View.GONE, voice.findViewById(R.id.iv_romanian).getVisibility());
    }

    @Test
    public void wifiInformationShowsTheRobotsNetworkAndFirmware() throws Exception {
        final WiFiInformationActivity info = fromSettings(R.id.llayout_wifi_information, WiFiInformationActivity.class);
        // The name field is filled last from the robot's answer, so once it matches the other
        // fields can be read at once.
        waitFor(() -> "robot_0001".equals(text(info, R.id.tv_name)));
        assertEquals("standin-lan", text(info, R.id.tv_connected_name));
        assertEquals("2.1.0", text(info, R.id.tv_mcu));
        assertEquals("20240601", text(info, R.id.tv_compileVer));
        assertTrue(text(info, R.id.tv_MAC).startsWith("02:5a:"));
    }

    @Test
    public void guideRowsOpenTheirPagesAndTheGuideScreenLoadsTheServersUrl() throws Exception {
        ProductionGuideActivityNew guide = open(home, 9, ProductionGuideActivityNew.class);
        // Each row lists the row view, then the string holding the expected URL, then the string
        // holding the expected title.
        int[][] rows = {{R.id.llayout_language, R.string.comonent_url, R.string.product_component},
                {R.id.llayout_handle, R.string.guideline_url, R.string.product_handle},
                {R.id.llayout_composition, R.string.composition_url, R.string.product_composition},
                {R.id.llayout_shooting, R.string.shooting_url, R.string.product_shooting},
                {R.id.llayout_maintenance, R.string.maintenance_url, R.string.product_routine}};
        for (int[] row : rows) {
            Intent page = clickRow(guide, row[0], WebViewActivity.class);
            assertEquals(guide.getString(row[1]), page.getStringExtra("url"));
            assertEquals(guide.getString(row[2]), page.getStringExtra("title"));
        }
        final WebView web = Robolectric.buildActivity(ProductionGuideActivity.class).setup().get().findViewById(R.id.webView);
        // The guide screen loads a page on the API host, with "api/" replaced by
        // "page/guide?companyId=57", and the test polls until the WebView has loaded it.
        final String url = standIns.api.baseUrl().replace("api/", "page/guide?companyId=57");
        waitFor(() -> url.equals(shadowOf(web).getLastLoadedUrl()));
    }
}
