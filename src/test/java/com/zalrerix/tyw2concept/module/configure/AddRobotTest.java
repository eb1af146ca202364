/*
 * Robolectric tests of adding a robot: from the home screen's add tile through the description,
 * the Wi-Fi input and the hotspot search, plus the add-device screen. The phone's Wi-Fi is faked
 * through shadows of WifiManager and ConnectivityManager. The simulated cloud and robot run on
 * loopback, and the robot's hotspot service is reached over UDP. Every screen opened through open
 * is recorded and closed newest first in tearDown, before the services stop. setUp also empties
 * the scan results, so each test fills in the networks it needs.
 */
package com.zalrerix.tyw2concept.module.configure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrerix.tyw2concept.LoopbackStandIns;
import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.module.application.MyApplication;
import com.zalrerix.tyw2concept.module.base.AppConst;
import com.zalrerix.tyw2concept.module.homepage.HomepageActivity;
import com.zalrerix.tyw2concept.module.login.LoginActivity;
import com.zalrerix.tyw2concept.network.SocketConnect.SocketPackageManager;
import com.zalrerix.tyw2concept.network.SocketUdpConnect.SocketUdpClient;
import com.zalrerix.tyw2concept.util.SharePreferencesUtils;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import standin.Cloud;
import standin.SimRobot;

@RunWith(RobolectricTestRunner.class)
public class AddRobotTest {
    /**
     * Fine location comes first; the tests check for LOCATION[0] in the permission requests.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private final LoopbackStandIns standIns = new LoopbackStandIns();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controllers in the order they were opened, so tearDown can close them newest first.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        standIns.start();
        scan();
    }

    @After
    public void tearDown() {
        // Closing newest first tears down screens in the reverse order they were opened.
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).close();
        }
        standIns.stop();
        // One test sets the home id to 42; this restores 1099001 for the next test.
        AppConst.TUYA.homeId = 1099001;
    }

    // ---------------------------------------------------------------- the phone's Wi-Fi

    private ShadowWifiManager wifi() {
        // Returns the shadow of the application's one WifiManager, so scans, connection info and
        // saved networks set here are what the screens read.
        return shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE));
    }

    private void scan(ScanResult... results) {
        // Replaces the scan results as a whole; with no arguments the list is empty.
        wifi().setScanResults(new ArrayList<>(Arrays.asList(results)));
    }

    private static ScanResult net(String ssid, String caps, int freq) {
        // Takes the BSSID's last part from the SSID's hash: hash % 90 + 10 lies in -79..99, and
        // abs gives 0..99, so the same SSID always gets the same address. The signal is -50 dBm.
        // In the capabilities string, "[ESS]" alone marks an open network and a WPA2 entry marks a
        // secured one.
        return ShadowScanResult.newInstance(ssid, "02:00:00:00:00:" + Math.abs(ssid.hashCode() % 90 + 10), caps, -50, freq);
    }

    private void onNetwork(String ssid) {
        // Sets both the Wi-Fi connection info and the connectivity manager's Wi-Fi network info,
        // so a reader of either sees the phone joined to ssid.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        wifi().setConnectionInfo(info);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private int savedNetwork(String ssid) {
        WifiConfiguration c = new WifiConfiguration();
        // WifiConfiguration keeps SSIDs in double quotes, so the name is wrapped the same way
        // here.
        c.SSID = "\"" + ssid + "\"";
        WifiManager manager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        int id = manager.addNetwork(c);
        // Enabling with disableOthers false leaves the other saved networks enabled as well.
        manager.enableNetwork(id, false);
        return id;
    }

    // ---------------------------------------------------------------- app helpers

    /** Opens a screen; each is closed after the test, as EventBus (static) outlives it. */
    private <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
        // setup() runs the activity through create, start and resume before the controller is
        // recorded.
        ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
        screens.add(screen);
        return screen;
    }

    private Intent signInAsFriend() {
        // login_type 1, then country code, phone and password, then confirm; the returned intent
        // is the home screen the login started.
        LoginActivity login = open(LoginActivity.class, new Intent(app, LoginActivity.class).putExtra("login_type", 1)).get();
        ((TextView) login.findViewById(R.id.tv_area_cold)).setText("+86");
        ((TextView) login.findViewById(R.id.edt_phone)).setText("13900000000");
        ((TextView) login.findViewById(R.id.edt_password)).setText("friend1234");
        login.findViewById(R.id.btn_confirm).performClick();
        ShadowLooper.idleMainLooper();
        return LoopbackStandIns.nextStarted(HomepageActivity.class);
    }

    /** The friend's home screen, loaded with its empty home. */
    private ActivityController<HomepageActivity> emptyHome() throws Exception {
        ActivityController<HomepageActivity> home = open(HomepageActivity.class, signInAsFriend());
        TextView robotStatus = home.get().findViewById(R.id.tv_robot_status);
        // Polls until the robot status text equals the no-device string, meaning the home's device
        // list has loaded and is empty.
        LoopbackStandIns.waitFor(() -> home.get().getString(R.string.homepage_no_device).equals(robotStatus.getText().toString()));
        return home;
    }

    private WifiSearchActivity search() {
        // Closes any search screens on top of the list before opening another, so a test that
        // searches twice has only one live search.
        while (!screens.isEmpty() && screens.get(screens.size() - 1).get() instanceof WifiSearchActivity) {
            screens.remove(screens.size() - 1).close();
        }
        // The same extras the Wi-Fi input screen passes on, with fixed values.
        Intent intent = new Intent(app, WifiSearchActivity.class).putExtra("wifi_name", "HomeNet").putExtra("wifi_pwd", "pw123");
        WifiSearchActivity search = open(WifiSearchActivity.class, intent).get();
        ShadowLooper.idleMainLooper();
        return search;
    }

    /** A person's tap: a while after the last one, then the screen settles. */
    private static void tap(View v) {
        // Moves the main looper's clock one second first, so this tap is spaced from the previous
        // one.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static RecyclerView rows(View root) {
        RecyclerView list = root.findViewById(R.id.recyclerView);
        // A fixed 480 by 800 layout makes the RecyclerView create its rows, so getChildAt returns
        // them.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static String latestDialogText() {
        // Every dialog used here shows its text in a view with the id tv_content.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString();
    }

    private String savedLog() throws Exception {
        // Uses the external cache directory, or the internal one when that is null, and joins
        // every file in its log folder; a missing folder gives an empty string.
        File dir = new File(app.getExternalCacheDir() != null ? app.getExternalCacheDir() : app.getCacheDir(), "log");
        StringBuilder all = new StringBuilder();
        File[] files = dir.listFiles();
        for (File f : files == null ? new File[0] : files) {
            all.append(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        }
        return all.toString();
    }

    /** Asks the robot's hotspot service directly how long its log is. */
    private static String robotLogReply() throws Exception {
        try (DatagramSocket s = new DatagramSocket()) {
            // The two-second timeout makes receive throw instead of blocking forever if the
            // service does not answer.
            s.setSoTimeout(2000);
            byte[] req = "{\"req\":\"getLog\",\"offset\":0}".getBytes(StandardCharsets.UTF_8);
            s.send(new DatagramPacket(req, req.length, InetAddress.getLoopbackAddress(), SocketUdpClient.port));
            // The reply is read into a 64 KiB buffer and cut to its real length.
            DatagramPacket reply = new DatagramPacket(new byte[65536], 65536);
            s.receive(reply);
            return new String(reply.getData(), 0, reply.getLength(), StandardCharsets.UTF_8);
        }
    }

    // ---------------------------------------------------------------- job 1

    @Test
    public void homeAddAsksForLocationPrefillsTheWifiAndSavesItsPassword() throws Exception {
        ActivityController<HomepageActivity> home = emptyHome();
        tap(home.get().findViewById(R.id.tv_add));
        DescriptionActivity description = open(DescriptionActivity.class, LoopbackStandIns.nextStarted(DescriptionActivity.class)).get();
        tap(description.findViewById(R.id.btn_confirm));
        Intent inputIntent = LoopbackStandIns.nextStarted(InputWiFiActivityOld.class);

        // The phone must be on HomeNet before the input screen opens, so that the SSID field is
        // pre-filled.
        onNetwork("HomeNet");
        InputWiFiActivityOld input = open(InputWiFiActivityOld.class, inputIntent).get();
        assertTrue(Arrays.asList(shadowOf(input).getLastRequestedPermission().requestedPermissions).contains(LOCATION[0]));
        assertEquals("HomeNet", ((TextView) input.findViewById(R.id.edt_SSID)).getText().toString());
        ((TextView) input.findViewById(R.id.edt_password)).setText("pw123");
        tap(input.findViewById(R.id.btn_next));
        Intent searchIntent = LoopbackStandIns.nextStarted(WifiSearchActivity.class);
        assertEquals("HomeNet", searchIntent.getStringExtra("wifi_name"));
        assertEquals("pw123", searchIntent.getStringExtra("wifi_pwd"));

        // Reopening the input screen fills in the password saved by the previous "next".
        InputWiFiActivityOld again = open(InputWiFiActivityOld.class, inputIntent).get();
        assertEquals("pw123", ((TextView) again.findViewById(R.id.edt_password)).getText().toString());

        // the robot joined: the result travels back to the home screen
        shadowOf(input).receiveResult(searchIntent, 50, null);
        // The result code 50 is passed back from the search to the input screen, then from the
        // input screen to the description screen, and each one finishes.
        assertTrue(input.isFinishing());
        assertEquals(50, shadowOf(input).getResultCode());
        shadowOf(description).receiveResult(inputIntent, 50, null);
        assertTrue(description.isFinishing());
        assertEquals(50, shadowOf(description).getResultCode());
    }

    @Test
    public void refusedLocationShowsTheRationaleAndTheDeniedToast() {
        // With the rationale flag set, the screen shows its explanation dialog instead of
        // requesting the permission at once.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(LOCATION[0], true);
        InputWiFiActivityOld input = open(InputWiFiActivityOld.class, null).get();
        assertNull(shadowOf(input).getLastRequestedPermission());
        assertEquals(input.getString(R.string.configure_wifi_need_location_permission), latestDialogText());

        tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirmTv));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Only the dialog's confirm sends the request, with request code 0.
        assertEquals(0, shadowOf(input).getLastRequestedPermission().requestCode);
        // Simulates the user denying both location permissions.
        input.onRequestPermissionsResult(0, LOCATION, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(input.getString(R.string.configure_wifi_need_location_permission_deny), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theListOffersEach24GHzNameOnceAndAPickFillsItsSavedPassword() {
        shadowOf(app).grantPermissions(LOCATION);
        // Saved ahead of time, so picking Office fills in this password.
        SharePreferencesUtils.saveWifiPassword("Office", "officepw");
        InputWiFiActivityOld input = open(InputWiFiActivityOld.class, null).get();
        TextView ssid = input.findViewById(R.id.edt_SSID);
        TextView password = input.findViewById(R.id.edt_password);

        // nothing scanned yet: the button scans, and "next" refuses an empty SSID
        scan(net("HomeNet", "[WPA2-PSK-CCMP][ESS]", 2437), net("Fast5G", "[WPA2-PSK-CCMP][ESS]", 5180),
                net("HomeNet", "[WPA2-PSK-CCMP][ESS]", 2462), net("", "[ESS]", 2412), net("Office", "[WPA2-PSK-CCMP][ESS]", 2412));
        // The first tap only scans; "next" with an empty SSID then shows a toast and starts
        // nothing.
        tap(input.findViewById(R.id.btn_WiFi_show));
        tap(input.findViewById(R.id.btn_next));
        assertEquals(input.getString(R.string.configure_input_SSID), ShadowToast.getTextOfLatestToast());
        assertNull(LoopbackStandIns.nextStarted(WifiSearchActivity.class));

        tap(input.findViewById(R.id.btn_WiFi_show));
        assertEquals(View.VISIBLE, input.findViewById(R.id.iv_WiFi_select_background).getVisibility());
        RecyclerView list = rows(shadowOf(app).getLatestPopupWindow().getContentView());
        // Five results give two rows: the two HomeNet entries, at 2437 and 2462 MHz, count once;
        // Fast5G at 5180 MHz and the empty name are dropped; Office stays, as row 1.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Office", ((TextView) list.getChildAt(1).findViewById(R.id.tv_SSID)).getText().toString());
        tap(list.getChildAt(1));
        assertEquals("Office", ssid.getText().toString());
        assertEquals("officepw", password.getText().toString());
        // Picking a row closes the list and hides its background.
        assertEquals(View.GONE, input.findViewById(R.id.iv_WiFi_select_background).getVisibility());

        // the phone moves to another network: its name and saved password follow
        SharePreferencesUtils.saveWifiPassword("Cafe", "cafepw");
        onNetwork("Cafe");
        // The broadcast makes the screen read the new connection info and its saved password.
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals("Cafe", ssid.getText().toString());
        assertEquals("cafepw", password.getText().toString());
    }

    // ---------------------------------------------------------------- job 2

    @Test
    public void searchJoinsTheHotspotPullsTheLogAndTheHomeShowsTheNewRobot() throws Exception {
        ActivityController<HomepageActivity> home = emptyHome();
        // The home screen goes to the background during the search and is brought back at the end
        // to show the new robot.
        home.pause().stop();
        shadowOf(app).grantPermissions(LOCATION);
        onNetwork("HomeNet");
        // Only the open Robot-A1B2 is listed; the secured HomeNet is not.
        scan(net("HomeNet", "[WPA2-PSK-CCMP][ESS]", 2437), net("Robot-A1B2", "[ESS]", 2412));
        WifiSearchActivity search = search();
        RecyclerView list = rows(search.getWindow().getDecorView());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Robot-A1B2", ((TextView) list.getChildAt(0).findViewById(R.id.tv_wifi)).getText().toString());

        tap(search.findViewById(R.id.btn_confirm));
        // Waits until the app enables a network, then checks that the enabled configuration is the
        // hotspot's.
        LoopbackStandIns.waitFor(() -> wifi().getLastEnabledNetwork() != null);
        assertEquals("\"Robot-A1B2\"", wifi().getWifiConfiguration(wifi().getLastEnabledNetwork().first).SSID);
        // The phone then reports that it has joined the hotspot, which lets pairing go on.
        onNetwork("Robot-A1B2");
        LoopbackStandIns.waitFor(search::isFinishing);
        assertEquals(50, shadowOf(search).getResultCode());
        // The robot's log, pulled over the hotspot, has been saved to the phone's log folder.
        assertTrue(savedLog().contains("power on, sn SN20240002"));
        // Polls the hotspot service directly until its reply carries a totalLen of 0.
        LoopbackStandIns.waitFor(() -> robotLogReply().contains("\"totalLen\":0"));
        // The cloud's home 1099002 now holds the robot with this serial, and the app's user data
        // points at its devId.
        assertEquals("SN20240002", Cloud.homeDevices(1099002).get(0).sn);
        assertEquals(Cloud.homeDevices(1099002).get(0).devId, MyApplication.getInstance().getUserData().getDevId());

        home.restart().resume();
        TextView robotName = home.get().findViewById(R.id.tv_robot_name);
        LoopbackStandIns.waitFor(() -> "New robot".equals(robotName.getText().toString()));
    }

    @Test
    public void tokenFailuresAreRetriedThenTheScreenCloses() {
        standIns.signIn();
        // With home id 42, the cloud answers "Home does not exist". The screen is still open after
        // 2.5 s and has finished with that toast by 3.5 s.
        AppConst.TUYA.homeId = 42;
        WifiSearchActivity search = search();
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        assertFalse(search.isFinishing());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(search.isFinishing());
        assertEquals("Home does not exist", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlyOpenRobotHotspotsCanBeChosen() {
        standIns.signIn();
        shadowOf(app).grantPermissions(LOCATION);
        scan(net("HomeNet", "[WPA2-PSK-CCMP][ESS]", 2437));
        WifiSearchActivity search = search();
        // With no robot hotspot scanned, a toast says so, and confirm without a selection asks for
        // one.
        assertEquals(search.getString(R.string.configure_device_wifi_none), ShadowToast.getTextOfLatestToast());
        tap(search.findViewById(R.id.btn_confirm));
        assertEquals(search.getString(R.string.configure_device_wifi_select), ShadowToast.getTextOfLatestToast());

        scan(net("HomeNet", "[WPA2-PSK-CCMP][ESS]", 2437), net("CLEANPACK-7", "[WPA2-PSK-CCMP][ESS]", 2412),
                net("robot_9", "[ESS]", 2412), net("LNV-3", "[ESS]", 2412), net("SmartLife-5", "", 2412), net("Printer", "[ESS]", 2412));
        // The title bar's right button rescans the six networks. Four of them are listed and
        // robot_9 starts selected.
        tap(search.findViewById(R.id.tv_titlebar_rightbutton));
        RecyclerView list = rows(search.getWindow().getDecorView());
        assertEquals(4, list.getAdapter().getItemCount());
        WifiSearchAdapter adapter = (WifiSearchAdapter) list.getAdapter();
        assertEquals("robot_9", adapter.getSelectedResult().SSID);
        tap(list.getChildAt(0));
        // Tapping row 0 shows the reset toast and leaves robot_9 selected; row 3 then selects
        // SmartLife-5.
        assertEquals(search.getString(R.string.configure_device_wifi_reset), ShadowToast.getTextOfLatestToast());
        assertEquals("robot_9", adapter.getSelectedResult().SSID);
        tap(list.getChildAt(3));
        assertEquals("SmartLife-5", adapter.getSelectedResult().SSID);
    }

    @Test
    public void aHotspotThatCannotBeJoinedLeadsToWifiSettingsAndSavedNetworksStayApartFromHotspots() throws Exception {
        standIns.signIn();
        shadowOf(app).grantPermissions(LOCATION);
        onNetwork("HomeNet");
        // Two saved networks: the phone's home network and an older hotspot-like name, so their
        // enabled states can be checked after the failed join.
        int homeNet = savedNetwork("HomeNet"), oldHotspot = savedNetwork("SmartLife-OLD");
        scan(net("Robot-A1B2", "[ESS]", 2412));
        WifiSearchActivity search = search();
        // Empties the scan after the hotspot is listed, so the hotspot the user picked is no
        // longer seen when the app tries to join it.
        scan();
        tap(search.findViewById(R.id.btn_confirm));
        LoopbackStandIns.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(search.getString(R.string.configure_device_wifi_connect_fail), latestDialogText());
        assertFalse(wifi().isNetworkEnabled(homeNet));
        assertTrue(wifi().isNetworkEnabled(oldHotspot));

        tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirmTv));
        // Confirming the failure dialog starts the system Wi-Fi settings screen.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(search).getNextStartedActivity().getAction());
    }

    @Test
    public void theRobotLogIsPulledInChunksOrSkippedWhenTheHotspotIsSilent() throws Exception {
        standIns.signIn();
        shadowOf(app).grantPermissions(LOCATION);
        // Each status request makes the simulated robot log one self-test line, which the count of
        // 30 below checks.
        for (int i = 0; i < 30; i++) {
            SimRobot.get("SN20240002").handle(SocketPackageManager.buildStatusRequest("SN20240002"));
        }
        onNetwork("Robot-A1B2");
        scan(net("Robot-A1B2", "[ESS]", 2412));
        WifiSearchActivity search = search();
        tap(search.findViewById(R.id.btn_confirm));
        LoopbackStandIns.waitFor(search::isFinishing);
        String log = savedLog();
        // A split limit of -1 keeps trailing empty pieces, so n occurrences always give n+1
        // pieces, even when the log ends with the phrase.
        assertEquals(30, log.split("self test: no fault", -1).length - 1);
        assertTrue(log.contains("power on, sn SN20240002"));

        Cloud.addPendingDevice("SN20240003", "YOUR_TUYA_PID_1", "Second robot");
        // With the hotspot service stopped, the second pairing must finish without a log.
        standIns.udp.stop();
        WifiSearchActivity second = search();
        tap(second.findViewById(R.id.btn_confirm));
        LoopbackStandIns.waitFor(second::isFinishing);
        assertEquals(50, shadowOf(second).getResultCode());
        // The home 1099001 now counts three devices, and no power-on line for the second robot was
        // saved.
        assertEquals(3, Cloud.homeDevices(1099001).size());
        assertFalse(savedLog().contains("power on, sn SN20240003"));
    }

    @Test
    public void withNoRobotInSetUpModeTheFailDialogShowsAfterFourMinutes() throws Exception {
        standIns.signIn();
        shadowOf(app).grantPermissions(LOCATION);
        // another phone has already taken the waiting robot
        Cloud.activate(Cloud.activatorToken(1099001));
        onNetwork("Robot-A1B2");
        scan(net("Robot-A1B2", "[ESS]", 2412));
        WifiSearchActivity search = search();
        tap(search.findViewById(R.id.btn_confirm));
        // The config layout stays visible while pairing runs.
        assertEquals(View.VISIBLE, search.findViewById(R.id.config).getVisibility());
        LoopbackStandIns.waitFor(() -> robotLogReply().contains("\"totalLen\":0"));
        // About 20 s later the cloud's message shows as a toast.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertEquals("No device in set-up mode was found", ShadowToast.getTextOfLatestToast());
        // About 240 s in there is still no dialog; two seconds later the fail dialog shows, the
        // config layout is hidden and the screen stays open.
        ShadowLooper.idleMainLooper(220, TimeUnit.SECONDS);
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(search.getString(R.string.configure_fail_tip), latestDialogText());
        assertEquals(View.GONE, search.findViewById(R.id.config).getVisibility());
        assertFalse(search.isFinishing());
        // once a robot waits in set-up mode, another tap pairs it
        Cloud.addPendingDevice("SN20240003", "YOUR_TUYA_PID_1", "Second robot");
        // The same screen can try again, and pairs the robot that is now waiting.
        tap(search.findViewById(R.id.btn_confirm));
        LoopbackStandIns.waitFor(search::isFinishing);
        assertEquals(50, shadowOf(search).getResultCode());
    }

    // ---------------------------------------------------------------- job 3

    @Test
    public void theAddTileOpensTheWifiSearch() {
        standIns.signIn();
        // Opened with no intent; its add tile starts the search without a wifi_name extra, and
        // result 50 finishes the screen.
        AddDeviceActivity add = open(AddDeviceActivity.class, null).get();
        tap(add.findViewById(R.id.rlayout_add));
        Intent search = LoopbackStandIns.nextStarted(WifiSearchActivity.class);
        assertNull(search.getStringExtra("wifi_name"));
        shadowOf(add).receiveResult(search, 50, null);
        assertTrue(add.isFinishing());
    }
}
