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
import com.zalrerix.tyw2concept.util.CheckFastDoubleClick;
import com.zalrerix.tyw2concept.util.SharePreferencesUtils;

import java.io.File;
import java.lang.reflect.Field;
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
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private final LoopbackStandIns standIns = new LoopbackStandIns();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // a fresh app process: the fake clock restarts each test, CheckFastDoubleClick's last click must too
        Field lastClick = CheckFastDoubleClick.class.getDeclaredField("lastClick");
        lastClick.setAccessible(true);
        lastClick.setLong(null, -1000);
        standIns.start();
        scan();
    }

    @After
    public void tearDown() {
        standIns.stop();
        AppConst.TUYA.appId = 1099001;
    }

    // ---------------------------------------------------------------- the phone's Wi-Fi

    private ShadowWifiManager wifi() {
        return shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE));
    }

    private void scan(ScanResult... results) {
        wifi().setScanResults(new ArrayList<>(Arrays.asList(results)));
    }

    private static ScanResult net(String ssid, String caps, int freq) {
        return ShadowScanResult.newInstance(ssid, "02:00:00:00:00:" + Math.abs(ssid.hashCode() % 90 + 10), caps, -50, freq);
    }

    private void onNetwork(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        wifi().setConnectionInfo(info);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private int savedNetwork(String ssid) {
        WifiConfiguration c = new WifiConfiguration();
        c.SSID = "\"" + ssid + "\"";
        return ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).addNetwork(c);
    }

    // ---------------------------------------------------------------- app helpers

    private Intent signInAsFriend() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(app, LoginActivity.class).putExtra("login_type", 1)).setup().get();
        ((TextView) login.findViewById(R.id.tv_area_cold)).setText("+86");
        ((TextView) login.findViewById(R.id.edt_phone)).setText("13900000000");
        ((TextView) login.findViewById(R.id.edt_password)).setText("friend1234");
        login.findViewById(R.id.btn_confirm).performClick();
        ShadowLooper.idleMainLooper();
        return LoopbackStandIns.nextStarted(HomepageActivity.class);
    }

    /** The friend's home screen, loaded with its empty home. */
    private ActivityController<HomepageActivity> emptyHome() throws Exception {
        ActivityController<HomepageActivity> home = Robolectric.buildActivity(HomepageActivity.class, signInAsFriend()).setup();
        TextView robotStatus = home.get().findViewById(R.id.tv_robot_status);
        LoopbackStandIns.waitFor(() -> home.get().getString(R.string.homepage_no_device).equals(robotStatus.getText().toString()));
        return home;
    }

    private WifiSearchActivity search() {
        Intent intent = new Intent(app, WifiSearchActivity.class).putExtra("wifi_name", "HomeNet").putExtra("wifi_pwd", "pw123");
        WifiSearchActivity search = Robolectric.buildActivity(WifiSearchActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return search;
    }

    private static RecyclerView rows(View root) {
        RecyclerView list = root.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static String latestDialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString();
    }

    private String savedLog() throws Exception {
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
            s.setSoTimeout(2000);
            byte[] req = "{\"req\":\"getLog\",\"offset\":0}".getBytes(StandardCharsets.UTF_8);
            s.send(new DatagramPacket(req, req.length, InetAddress.getLoopbackAddress(), SocketUdpClient.port));
            DatagramPacket reply = new DatagramPacket(new byte[65536], 65536);
            s.receive(reply);
            return new String(reply.getData(), 0, reply.getLength(), StandardCharsets.UTF_8);
        }
    }

    // ---------------------------------------------------------------- job 1

    @Test
    public void homeAddAsksForLocationPrefillsTheWifiAndSavesItsPassword() throws Exception {
        ActivityController<HomepageActivity> home = emptyHome();
        home.get().findViewById(R.id.tv_add).performClick();
        DescriptionActivity description = Robolectric.buildActivity(DescriptionActivity.class,
                LoopbackStandIns.nextStarted(DescriptionActivity.class)).setup().get();
        description.findViewById(R.id.btn_confirm).performClick();
        Intent inputIntent = LoopbackStandIns.nextStarted(InputWiFiActivityOld.class);

        onNetwork("HomeNet");
        InputWiFiActivityOld input = Robolectric.buildActivity(InputWiFiActivityOld.class, inputIntent).setup().get();
        assertTrue(Arrays.asList(shadowOf(input).getLastRequestedPermission().requestedPermissions).contains(LOCATION[0]));
        assertEquals("HomeNet", ((TextView) input.findViewById(R.id.edt_SSID)).getText().toString());
        ((TextView) input.findViewById(R.id.edt_password)).setText("pw123");
        input.findViewById(R.id.btn_next).performClick();
        Intent searchIntent = LoopbackStandIns.nextStarted(WifiSearchActivity.class);
        assertEquals("HomeNet", searchIntent.getStringExtra("wifi_name"));
        assertEquals("pw123", searchIntent.getStringExtra("wifi_pwd"));

        InputWiFiActivityOld again = Robolectric.buildActivity(InputWiFiActivityOld.class, inputIntent).setup().get();
        assertEquals("pw123", ((TextView) again.findViewById(R.id.edt_password)).getText().toString());

        // the robot joined: the result travels back to the home screen
        shadowOf(input).receiveResult(searchIntent, 50, null);
        assertTrue(input.isFinishing());
        assertEquals(50, shadowOf(input).getResultCode());
        shadowOf(description).receiveResult(inputIntent, 50, null);
        assertTrue(description.isFinishing());
        assertEquals(50, shadowOf(description).getResultCode());
    }

    @Test
    public void refusedLocationShowsTheRationaleAndTheDeniedToast() {
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(LOCATION[0], true);
        InputWiFiActivityOld input = Robolectric.buildActivity(InputWiFiActivityOld.class).setup().get();
        assertNull(shadowOf(input).getLastRequestedPermission());
        assertEquals(input.getString(R.string.configure_wifi_need_location_permission), latestDialogText());

        ShadowDialog.getLatestDialog().findViewById(R.id.confirmTv).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, shadowOf(input).getLastRequestedPermission().requestCode);
        input.onRequestPermissionsResult(0, LOCATION, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(input.getString(R.string.configure_wifi_need_location_permission_deny), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theListOffersEach24GHzNameOnceAndAPickFillsItsSavedPassword() {
        shadowOf(app).grantPermissions(LOCATION);
        SharePreferencesUtils.saveWifiPassword("Office", "officepw");
        InputWiFiActivityOld input = Robolectric.buildActivity(InputWiFiActivityOld.class).setup().get();
        TextView ssid = input.findViewById(R.id.edt_SSID);
        TextView password = input.findViewById(R.id.edt_password);

        // nothing scanned yet: the button scans, and "next" refuses an empty SSID
        scan(net("HomeNet", "[WPA2-PSK-CCMP][ESS]", 2437), net("Fast5G", "[WPA2-PSK-CCMP][ESS]", 5180),
                net("HomeNet", "[WPA2-PSK-CCMP][ESS]", 2462), net("", "[ESS]", 2412), net("Office", "[WPA2-PSK-CCMP][ESS]", 2412));
        input.findViewById(R.id.btn_WiFi_show).performClick();
        System.out.println("clock=" + android.os.SystemClock.elapsedRealtime() + " ssid=[" + ssid.getText() + "]");
        input.findViewById(R.id.btn_next).performClick();
        System.out.println("fast=" + CheckFastDoubleClick.isFastDoubleClick() + " toasts=" + ShadowToast.shownToastCount());
        assertEquals(input.getString(R.string.configure_input_SSID), ShadowToast.getTextOfLatestToast());
        assertNull(LoopbackStandIns.nextStarted(WifiSearchActivity.class));

        input.findViewById(R.id.btn_WiFi_show).performClick();
        assertEquals(View.VISIBLE, input.findViewById(R.id.iv_WiFi_select_background).getVisibility());
        RecyclerView list = rows(shadowOf(app).getLatestPopupWindow().getContentView());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Office", ((TextView) list.getChildAt(1).findViewById(R.id.tv_SSID)).getText().toString());
        list.getChildAt(1).performClick();
        assertEquals("Office", ssid.getText().toString());
        assertEquals("officepw", password.getText().toString());
        assertEquals(View.GONE, input.findViewById(R.id.iv_WiFi_select_background).getVisibility());
    }
}
