/*
 * Drives the home screen end to end under Robolectric, against the Cloud and SimRobot of
 * LoopbackStandIns, which setUp starts and tearDown stops. Each test opens the screen through open
 * or openLoaded, which sign in, lay out the window and ready the map surface before the activity
 * resumes. Tests then tap views through click, more, choose, confirm and tap. They check what the
 * screen shows, and they check the robot's own state by sending requests straight to SimRobot.
 * Results come in later, so checks wait through waitFor or by idling the main looper. The helpers
 * at the end turn map points into pixels for checks on rendered bitmaps.
 */
package com.zalrerix.tyw2concept.module.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.zalrerix.tyw2concept.LoopbackStandIns.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalrerix.tyw2concept.LoopbackStandIns;
import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.module.application.MyApplication;
import com.zalrerix.tyw2concept.module.appointmentsweep.SweepAppointmentFragmentActivity;
import com.zalrerix.tyw2concept.module.areaEdit.AreaEditActivity;
import com.zalrerix.tyw2concept.module.control.ControlActivity;
import com.zalrerix.tyw2concept.module.lightsetting.SettingLightActivity;
import com.zalrerix.tyw2concept.module.morefunction.ConsumableRecordActivity;
import com.zalrerix.tyw2concept.module.morefunction.FaultDetectionActivity;
import com.zalrerix.tyw2concept.module.morefunction.FirmwareUpdataActivity;
import com.zalrerix.tyw2concept.module.morefunction.GeneralSettingsActivity;
import com.zalrerix.tyw2concept.module.morefunction.ProductionGuideActivityNew;
import com.zalrerix.tyw2concept.module.myaccount.MyAccountActivity;
import com.zalrerix.tyw2concept.module.mydevice.DeviceActivity1;
import com.zalrerix.tyw2concept.module.notification.ErrorCodeUtil;
import com.zalrerix.tyw2concept.module.notification.NotificationFragmentActivity;
import com.zalrerix.tyw2concept.module.notification.NotificationUtil;
import com.zalrerix.tyw2concept.module.sweeprecord.SweepHistoryActivity;
import com.zalrerix.tyw2concept.module.configure.DescriptionActivity;
import com.zalrerix.tyw2concept.module.login.LoginActivity;
import com.zalrerix.tyw2concept.javabean.SweepMap;
import com.zalrerix.tyw2concept.module.sweep.SweepMapSurfaceView;
import com.zalrerix.tyw2concept.util.CheckFastDoubleClick;
import com.zalrerix.tyw2concept.util.CoordinateConversionUtil;
import com.zalrerix.tyw2concept.widget.dialog.ForceUpdateDialog;
import com.zalrerix.tyw2concept.widget.dialog.MyPopUpDialog;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.calverex.smart.home.sdk.ThingHomeSdk;

import org.greenrobot.eventbus.EventBus;

import standin.Cloud;
import standin.SimRobot;

/**
 * Fixing the qualifiers to 360x640 dp at xhdpi gives a 720x1280 pixel display, so map-to-pixel
 * conversions and the 720 px menu width in more() stay stable. NATIVE graphics mode makes drawing
 * into a Bitmap produce real pixels, which render() and the colour checks depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomepageActivityTest {
    /**
     * Serial of the robot on the account that standIns.signIn() seeds. The load test asserts it
     * becomes the current serial, and robot() and status() address SimRobot by it.
     */
    private static final String SN = "SN20240001";
    private final LoopbackStandIns standIns = new LoopbackStandIns();
    /**
     * Both fields are set by open() and replaced when a test opens the screen a second time, as
     * the offline-robot test does.
     */
    private HomepageActivity home;
    private ActivityController<HomepageActivity> screen;

    @Before
    public void setUp() throws Exception {
        standIns.start();
        // the tap guards keep their times in static fields, which outlive a test while the clock restarts
        for (String name : new String[]{"lastClick", "lastBack", "lastRequest"}) {
            Field field = CheckFastDoubleClick.class.getDeclaredField(name);
            field.setAccessible(true);
            // -10000 puts the last recorded tap well before the restarted clock, so the first tap
            // of a test is not taken as a double tap.
            field.setLong(null, -10000);
        }
        // ButterKnife's debouncer keeps one static enabled flag. It clears the flag on each click
        // and sets it again in a posted runnable. If a test ends before that runnable runs, the
        // flag stays false and every click in the next test is dropped, so it is forced back to
        // true here.
        Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    @After
    public void tearDown() {
        standIns.stop();
    }

    @Test
    public void loadShowsTheRobotItsSerialAndItsStatus() throws Exception {
        // The seeded robot is reported at full charge with no clean, so time and area read 0. The
        // add button stays hidden because the account has a supported robot.
        openLoaded();
        assertEquals("Robot", text(R.id.tv_robot_name));
        assertEquals("100", text(R.id.tv_battery));
        assertEquals("0", text(R.id.tv_sweep_time));
        assertEquals("0", text(R.id.tv_sweep_area));
        assertEquals(SN, MyApplication.getInstance().getUserData().getNowSn());
        assertEquals(View.GONE, home.findViewById(R.id.tv_add).getVisibility());
    }

    @Test
    public void belowApi33TheHomeScreenAsksNoNotificationPermission() throws Exception {
        // SDK_INT is a static shared by every test in the JVM, so it is saved and restored in
        // finally even when the open fails.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        try {
            open(standIns.signIn());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // Notification permission is a runtime request only from API 33, so at 32 the screen must
        // not ask for any permission.
        assertNull(shadowOf(home).getLastRequestedPermission());
    }

    @Test
    public void withoutSupportedRobotAddOpensTheSetUpAndOfflineRobotShowsOfflineWithItsCloudMap() throws Exception {
        // The device added here has a product id the home screen does not handle. The other
        // account that signs in next therefore has a device but no robot to show.
        Cloud.addDevice(1099002, "LAMP0001", "OTHER_PID", "Lamp", true);
        open(signIn("13900000000", "friend1234"));
        shows(R.id.tv_robot_status, R.string.homepage_no_device);
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_add).getVisibility());
        click(R.id.tv_add);
        // The setup flow is expected to be started for result with request code 50.
        assertEquals(50, startedForResult(DescriptionActivity.class).requestCode);

        // Second half: the seeded account's robot is offline before sign-in. The screen still has
        // to load the map kept in the cloud, whose width is 140.
        Cloud.setOnline("dev1001", false);
        open(standIns.signIn());
        shows(R.id.tv_robot_status, R.string.homepage_robot_status_offline);
        waitFor(() -> map().getSweepMap() != null);
        assertEquals(140, map().getSweepMap().getWidth());
    }

    @Test
    public void liveMapShowsFloorPathChargerAndRobot() throws Exception {
        openLoaded();
        click(R.id.tv_sweep_total);
        waitFor(() -> map().getSweepMap() != null);
        // The simulated clean is run on far enough that its path holds a chunk starting at point
        // 200, which the request below reads.
        SimRobot.get(SN).fastForward(200000);
        // Pausing, confirmed by the button turning to continue, keeps the robot's position and
        // path fixed while the test reads and renders them.
        click(R.id.btn_start_sweep);
        shows(R.id.tv_start_robot, R.string.homepage_continue_robot);
        JsonObject status = status();
        // a point of the third chunk of the path (chunks of 100 are read one after the other)
        JsonArray chunk = robot("{\"infoType\":21011,\"data\":{\"startPos\":200}}", 21011).getAsJsonArray("posArray");
        // Finds the first two consecutive path points with equal y, i.e. a horizontal segment.
        // Their midpoint then lies on the drawn line: for (100,50) and (150,50) the check point is
        // (125,50). If no such pair exists, the loop runs past the chunk and fails.
        int i = 0;
        while (chunk.get(i).getAsJsonArray().get(1).getAsInt() != chunk.get(i + 1).getAsJsonArray().get(1).getAsInt()) {
            i++;
        }
        Point a = point(chunk.get(i).getAsJsonArray()), b = point(chunk.get(i + 1).getAsJsonArray());
        Point onPath = new Point((a.x + b.x) / 2, a.y);
        // Drawing follows the data, so the test waits until a fresh render has the trail at that
        // point before taking the bitmap it checks.
        waitFor(() -> onTrail(render(), onPath));
        Bitmap shot = render();
        // wall column at x -3000..-2950 (cell 10), unknown space left of it shows the background
        assertTrue(near(pixel(shot, new Point(-2975, 0)), 0xFF5A5A6A));
        assertTrue(near(pixel(shot, new Point(-3300, 0)), home.getColor(R.color.main_color)));
        // The charger icon is expected to be centred on this map point, so the pixel there matches
        // the icon's own centre pixel.
        assertTrue(near(pixel(shot, new Point(-1500, -1900)), centre(R.drawable.view_map_battery_position)));
        assertTrue(near(pixel(shot, point(status.getAsJsonArray("pos"))), centre(R.drawable.view_map_robot_position)));
    }

    @Test
    public void wholeCleanPauseContinueAndDockChangeTheRobotsMode() throws Exception {
        openLoaded();
        click(R.id.tv_sweep_total);
        shows(R.id.tv_robot_status, R.string.homepage_robot_status_mop_totla);
        assertEquals("sweep", mode());
        // Running the simulated clean on gives the cleaning time and area a value. The screen must
        // show the robot's reported area exactly, and a time of 2.
        SimRobot.get(SN).fastForward(150000);
        click(R.id.btn_start_sweep);
        shows(R.id.tv_robot_status, R.string.homepage_robot_status_pause);
        shows(R.id.tv_start_robot, R.string.homepage_continue_robot);
        assertEquals("pause", mode());
        assertEquals("2", text(R.id.tv_sweep_time));
        assertEquals(status().get("cleanArea").getAsString(), text(R.id.tv_sweep_area));
        click(R.id.btn_start_sweep);
        shows(R.id.tv_start_robot, R.string.homepage_pause_robot);
        assertEquals("sweep", mode());
        click(R.id.btn_charge);
        // Sending the robot to charge during a clean asks for confirmation. The second tap on the
        // same button while it heads back stops it with no dialog, leaving it idle.
        confirm();
        shows(R.id.tv_robot_status, R.string.homepage_robot_status_backcharge);
        assertEquals("backcharge", mode());
        click(R.id.btn_charge);
        shows(R.id.tv_robot_status, R.string.homepage_robot_status_idle);
        assertEquals("idle", mode());
    }

    @Test
    public void theLiveMapStillShowsAfterTheScreenWasPausedAndResumed() throws Exception {
        openLoaded();
        screen.pause();
        // Posting the device bean while paused acts as a robot added meanwhile. The wait makes
        // sure the screen has registered its listener for robot data again.
        EventBus.getDefault().postSticky(ThingHomeSdk.getDataInstance().getDeviceBean("dev1001"));   // a robot was added meanwhile
        waitFor(() -> !Cloud.byteListeners.isEmpty());
        // The extra resume/pause cycles must not leave the screen without map updates. The test
        // passes once a map object different from the one held before arrives.
        screen.resume().pause().resume();
        SweepMap before = map().getSweepMap();
        click(R.id.tv_sweep_total);   // the robot sends its map as the clean starts
        waitFor(() -> map().getSweepMap() != before);
    }

    @Test
    public void pointModeCleansTheFlagAndAreaModeTheAreasPickedOnTheMap() throws Exception {
        openLoaded();
        click(R.id.tv_sweep_point);
        // Point mode puts the map view into type 1, where the flag is placed, before the clean
        // starts.
        assertEquals(1, map().getType());
        click(R.id.btn_start_sweep);
        shows(R.id.tv_robot_status, R.string.homepage_robot_status_mop_point);
        assertEquals("point", status().get("subMode").getAsString());

        // Switching to area mode during the point clean asks for confirmation, and confirming
        // pauses the robot.
        click(R.id.tv_sweep_area_btn);
        confirm();
        assertEquals("pause", mode());
        waitFor(() -> map().getSweepArrayList() != null);
        // A tap at this point selects no area, so start is refused with the empty-area toast and
        // the robot stays paused.
        tap(new Point(-1225, 0));
        click(R.id.btn_start_sweep);
        assertEquals(home.getString(R.string.map_area_edit_null), ShadowToast.getTextOfLatestToast());
        assertEquals("pause", mode());
        // This tap picks the area the robot later reports with id 2, and the robot must be
        // cleaning only that one area.
        tap(new Point(1750, 0));
        click(R.id.btn_start_sweep);
        shows(R.id.tv_robot_status, R.string.homepage_robot_status_mop_area);
        JsonArray cleaning = robot(21014, 20002).getAsJsonArray("cleanArea");
        assertEquals(1, cleaning.size());
        assertEquals(2, cleaning.get(0).getAsJsonObject().get("id").getAsInt());
    }

    @Test
    public void suctionWaterMopPathAndUvChoicesReachTheRobotAndShow() throws Exception {
        openLoaded();
        click(R.id.tv_sweep_total);
        shows(R.id.tv_robot_status, R.string.homepage_robot_status_mop_totla);
        click(R.id.btn_wind_power);
        // menu1 is the first entry of each level menu. The assertions show it sets suction to
        // strong (icon level 3) and water to 3.
        choose(R.id.menu1);
        waitFor(() -> same(((ImageView) home.findViewById(R.id.iv_wind_power)).getDrawable(), R.drawable.button_homepage_wind_power_3));
        assertEquals("strong", status().get("workNoisy").getAsString());
        click(R.id.iv_water);
        choose(R.id.menu1);
        waitFor(() -> same(((TextView) home.findViewById(R.id.iv_water)).getCompoundDrawables()[1], R.drawable.homepage_water_lv3));
        assertEquals(3, status().get("water").getAsInt());
        click(R.id.tv_uv_mode);
        choose(R.id.tv_uv_on);
        shows(R.id.tv_uv_mode, R.string.uv_on);
        assertEquals(1, status().get("uvMode").getAsInt());
        click(R.id.tv_drap_mode);
        // Changing the path type asks for confirmation and ends the running task, so the robot's
        // subMode reads the string "null" afterwards.
        choose(R.id.y_rl);
        confirm();
        shows(R.id.tv_drap_mode, R.string.drag_y);
        JsonObject status = status();
        assertEquals(1, status.get("pathType").getAsInt());
        assertEquals("null", status.get("subMode").getAsString());
    }

    @Test
    public void uvIsLockedWhileChargingAndSterilisingStopsTheTaskAndClosesSuctionAndWater() throws Exception {
        openLoaded();
        click(R.id.tv_uv_mode);
        // At full charge every UV entry is shown but not tappable. Once a clean is running, the
        // sterilise entry can be picked.
        View menu = popup().getContentView();
        for (int id : new int[]{R.id.tv_uv_off, R.id.tv_uv_on, R.id.tv_uv_ste}) {
            assertTrue(!tappable(menu.findViewById(id)));
        }
        popup().dismiss();
        click(R.id.tv_sweep_total);
        shows(R.id.tv_robot_status, R.string.homepage_robot_status_mop_totla);
        click(R.id.tv_uv_mode);
        choose(R.id.tv_uv_ste);
        // Sterilising needs confirmation. It stops the task, and the suction icon turns to its
        // closed image.
        confirm();
        shows(R.id.tv_uv_mode, R.string.uv_st_text);
        JsonObject status = status();
        assertEquals(2, status.get("uvMode").getAsInt());
        assertEquals("null", status.get("subMode").getAsString());
        assertTrue(same(((ImageView) home.findViewById(R.id.iv_wind_power)).getDrawable(), R.drawable.close_image));
        // While sterilising, taps on suction and water open no menu, so the latest popup is still
        // the UV one.
        PopupWindow uvMenu = popup();
        click(R.id.btn_wind_power);
        click(R.id.iv_water);
        assertTrue(uvMenu == popup());
    }

    @Test
    public void moreMenuEntriesOpenTheirScreensAndFindRobotCallsTheRobot() throws Exception {
        openLoaded();
        // Entries in menu order. null marks the entry that opens no screen: tapping it sends a
        // command to the robot through the cloud, checked last.
        Class<?>[] screens = {AreaEditActivity.class, SweepAppointmentFragmentActivity.class, DeviceActivity1.class,
                SettingLightActivity.class, SweepHistoryActivity.class, ConsumableRecordActivity.class,
                FaultDetectionActivity.class, MyAccountActivity.class, ControlActivity.class,
                ProductionGuideActivityNew.class, null, GeneralSettingsActivity.class};
        // Request codes expected for each entry. -1 is what Robolectric records for a plain
        // startActivity, and 0 fills the null slot.
        int[] requests = {90, -1, DeviceActivity1.RESULT_DEVICE_CHANGED, -1, 33, -1, -1, -1, 103, -1, 0, GeneralSettingsActivity.REQUEST_CODE};
        Intent[] started = new Intent[12];
        for (int i = 0; i < 12; i++) {
            more(i);
            if (screens[i] != null) {
                ShadowActivity.IntentForResult next = startedForResult(screens[i]);
                assertEquals(screens[i].getSimpleName(), requests[i], next.requestCode);
                started[i] = next.intent;
            }
        }
        assertNotNull(started[0].getSerializableExtra("map"));
        // Entries 3, 8 and 11 must hand over the robot's sweep status, and entry 0 the map.
        for (int i : new int[]{3, 8, 11}) {
            assertNotNull(started[i].getSerializableExtra(GeneralSettingsActivity.sweepStatusExtra));
        }
        assertEquals(Boolean.FALSE, started[11].getSerializableExtra("isShare"));
        // The command from the entry with no screen is expected to reach the cloud as its first
        // message.
        waitFor(() -> Cloud.messages().get(0).getMsgContent().contains("5084"));
    }

    @Test
    public void resultsOfAreaEditDeviceChangeAndSettingsRedoTheScreen() throws Exception {
        Cloud.Device second = Cloud.addDevice(1099001, "SN20240009", "YOUR_TUYA_PID_2", "Second robot", true);
        openLoaded();
        // Area mode is entered first, so the reset done by the area-edit result can be seen: type
        // back to 0 and no areas.
        click(R.id.tv_sweep_area_btn);
        waitFor(() -> map().getSweepArrayList() != null);
        more(0);
        shadowOf(home).receiveResult(startedForResult(AreaEditActivity.class).intent, 90, null);
        assertEquals(0, map().getType());
        assertEquals(null, map().getSweepArrayList());

        more(2);
        // The device screen stores the chosen devId before returning, which is done here by hand.
        // After that, the result must make the home screen reload name and serial for the second
        // robot.
        MyApplication.getInstance().getUserData().setDevId(second.devId);
        shadowOf(home).receiveResult(startedForResult(DeviceActivity1.class).intent, DeviceActivity1.RESULT_DEVICE_CHANGED, null);
        waitFor(() -> "Second robot".equals(text(R.id.tv_robot_name)));
        assertEquals("SN20240009", MyApplication.getInstance().getUserData().getNowSn());

        more(11);
        // Result 50 from general settings must clear the current device kept in the static field.
        shadowOf(home).receiveResult(startedForResult(GeneralSettingsActivity.class).intent, 50, null);
        assertEquals(null, HomepageActivity.currentDevice);
    }

    @Test
    public void faultBitsShowTheirMessageOnceRaiseTheDotAndTheBellOpensTheNotifications() throws Exception {
        openLoaded();
        View dot = home.findViewById(R.id.iv_notification_no_read);
        assertEquals(View.GONE, dot.getVisibility());
        int toasts = ShadowToast.shownToastCount();
        // The test expects this value on data point 111 to show the message of error 6126, exactly
        // once, and to raise the unread dot.
        Cloud.dispatch("dev1001", "{\"111\":256}");
        waitFor(() -> dot.getVisibility() == View.VISIBLE);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(ErrorCodeUtil.getErrorMessage(6126), ShadowToast.getTextOfLatestToast());
        click(R.id.btn_notification);
        assertNotNull(LoopbackStandIns.nextStarted(NotificationFragmentActivity.class));
    }

    @Test
    public void faultMessageIsKeptAndNotifiedAndMapLossDropsTheMap() throws Exception {
        openLoaded();
        waitFor(() -> map().getSweepMap() != null);
        // A fault report of type 20003 must show a toast, raise the dot, post a system
        // notification, store the message for the notification list, and drop the shown map.
        report("{\"infoType\":20003,\"sn\":\"" + SN + "\",\"data\":{\"msg\":{\"code\":6126}}}");
        String message = ErrorCodeUtil.getErrorMessage(6126);
        waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_notification_no_read).getVisibility());
        NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(message, shadowOf(manager).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals(message, NotificationUtil.loadDevices().get(0).getMessage());
        assertEquals(null, map().getSweepMap());
    }

    @Test
    public void faultsInTheStatusAreNotifiedOnceUntilTheyChange() throws Exception {
        openLoaded();
        NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // The %s takes the comma-separated error codes of the reported status.
        String status = "{\"infoType\":20001,\"sn\":\"" + SN + "\",\"data\":{\"sn\":\"" + SN + "\",\"mode\":\"fault\",\"errorState\":[%s]}}";
        report(String.format(status, "6141,6142"));
        shows(R.id.tv_robot_status, R.string.homepage_robot_status_fault);
        waitFor(() -> shadowOf(manager).getAllNotifications().size() == 2);
        assertEquals(ErrorCodeUtil.getErrorMessage(6142), ShadowToast.getTextOfLatestToast());
        int toasts = ShadowToast.shownToastCount();
        // Repeating the same set of codes adds nothing. The smaller set that follows is a change,
        // so exactly one new notification and one toast appear for 6141, taking the count from 2
        // to 3.
        report(String.format(status, "6141,6142"));
        report(String.format(status, "6141"));
        waitFor(() -> shadowOf(manager).getAllNotifications().size() == 3);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(ErrorCodeUtil.getErrorMessage(6141), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void robotGoingOfflineShowsOfflineAndCommandsOnlyTellSo() throws Exception {
        openLoaded();
        Cloud.setOnline("dev1001", false);
        shows(R.id.tv_robot_status, R.string.homepage_robot_status_offline);
        click(R.id.tv_sweep_total);
        assertEquals(home.getString(R.string.homepage_robot_offline), ShadowToast.getTextOfLatestToast());
        // The tap only produces the offline toast; the robot never gets the command, so its mode
        // stays fullcharge.
        assertEquals("fullcharge", mode());
    }

    @Test
    public void forcedFirmwareSetsTheBadgeAndItsDialogOpensTheUpgrade() throws Exception {
        // With upgradeType 2 the screen treats the firmware upgrade as forced and shows the
        // force-update dialog at once.
        Cloud.device("dev1001").upgradeType = 2;
        open(standIns.signIn());
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ForceUpdateDialog);
        // -1 only opens the menu, so its badges can be checked: position 11 shows the badge and 10
        // does not.
        more(-1);
        RecyclerView list = popup().getContentView().findViewById(R.id.recyclerView);
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(11).itemView.findViewById(R.id.noifity_iv).getVisibility());
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(10).itemView.findViewById(R.id.noifity_iv).getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.update_btn).performClick();
        assertTrue(LoopbackStandIns.nextStarted(FirmwareUpdataActivity.class).getBooleanExtra("FORCE_UPDATE", false));
    }

    @Test
    public void backShowsTheHintAndOnlyAQuickSecondBackExits() throws Exception {
        openLoaded();
        int toasts = ShadowToast.shownToastCount();
        // The second back, three seconds later, is too slow to count as a second press and shows
        // the hint again. Only the third back, within a second of the one before, finishes the
        // screen, and finishing removes the robot data listeners.
        back();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        back();
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertEquals(home.getString(R.string.homepage_exit), ShadowToast.getTextOfLatestToast());
        assertTrue(!home.isFinishing());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        back();
        assertTrue(home.isFinishing());
        assertTrue(Cloud.byteListeners.isEmpty());
    }

    // ---- helpers

    /** Signs in on the login screen as a person would and returns the intent of the home screen. */
    private static Intent signIn(String phone, String password) {
        // login_type 1 is what the splash screen passes, as StartTest checks.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("login_type", 1);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((TextView) login.findViewById(R.id.tv_area_cold)).setText("+86");
        ((TextView) login.findViewById(R.id.edt_phone)).setText(phone);
        ((TextView) login.findViewById(R.id.edt_password)).setText(password);
        login.findViewById(R.id.btn_confirm).performClick();
        // Lets the sign-in reply run, so that the login screen has started the home screen by the
        // time the next line reads it.
        ShadowLooper.idleMainLooper();
        // The returned intent carries whatever the login screen put in it, so open() gets the same
        // extras a real launch would.
        return LoopbackStandIns.nextStarted(HomepageActivity.class);
    }

    /** Starts the home screen; as on a device, its map surface exists before the first reply comes. */
    private void open(Intent intent) {
        // Only create runs first, so that layout and the map surface can be made ready before
        // start and resume send the first requests.
        screen = Robolectric.buildActivity(HomepageActivity.class, intent).create();
        home = screen.get();
        View decor = home.getWindow().getDecorView();
        int w = home.getResources().getDisplayMetrics().widthPixels, h = home.getResources().getDisplayMetrics().heightPixels;
        // The decor view is measured and laid out at the full display size, giving the map view a
        // real size before its surface is created.
        decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, w, h);
        // surfaceCreated is called directly so the map view can draw as soon as data arrives.
        // Calling it after resume would let the first map reply come with no surface.
        map().surfaceCreated(map().getHolder());
        screen.start().postCreate(null).resume().visible();
    }

    /** The home screen the seeded account gets, once it shows the robot's status. */
    private void openLoaded() throws Exception {
        open(standIns.signIn());
        shows(R.id.tv_robot_status, R.string.homepage_robot_status_fullcharge);
    }

    /** The next screen started for a result, past the permission requests. */
    private ShadowActivity.IntentForResult startedForResult(Class<?> cls) {
        ShadowActivity.IntentForResult next;
        // Discards every recorded start until one for cls turns up. Each call therefore uses up
        // entries, and a screen whose entry was skipped by an earlier call can no longer be found.
        while ((next = shadowOf(home).getNextStartedActivityForResult()) != null) {
            if (next.intent.getComponent() != null && cls.getName().equals(next.intent.getComponent().getClassName())) {
                return next;
            }
        }
        throw new AssertionError(cls.getSimpleName() + " not started");
    }

    private SweepMapSurfaceView map() {
        // The map view is expected to be the first child of flayout_map; the cast fails if
        // anything else sits there.
        return (SweepMapSurfaceView) ((FrameLayout) home.findViewById(R.id.flayout_map)).getChildAt(0);
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private void shows(int id, int string) throws Exception {
        // Status texts change when robot replies arrive, so this polls until the text equals the
        // string rather than asserting at once.
        waitFor(() -> home.getString(string).equals(text(id)));
    }

    /** A tap a second after the last one (the screen drops taps that come too fast). */
    private void click(int id) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        home.findViewById(id).performClick();
        // Runs the work the tap posted, such as dialogs, popups and sent commands, before the test
        // looks at them.
        ShadowLooper.idleMainLooper();
    }

    /** The data of the robot's answer (of type answer) to a request of the given type. */
    private static JsonObject robot(int request, int answer) {
        return robot("{\"infoType\":" + request + ",\"data\":{}}", answer);
    }

    private static JsonObject robot(String request, int answer) {
        // The robot may answer with several replies, and only the first one of the wanted type is
        // used.
        for (String reply : SimRobot.get(SN).handle(request)) {
            JsonObject o = JsonParser.parseString(reply).getAsJsonObject();
            if (o.get("infoType").getAsInt() == answer) {
                return o.getAsJsonObject("data");
            }
        }
        throw new AssertionError("no answer " + answer);
    }

    private static JsonObject status() {
        return robot(20001, 20001);
    }

    private static String mode() {
        return status().get("mode").getAsString();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Confirms the question the screen shows. */
    private void confirm() {
        // The cast fails unless the latest dialog is a MyPopUpDialog, so a missing confirmation
        // shows up as an error here.
        MyPopUpDialog dialog = (MyPopUpDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.confirmView.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Opens the "more" menu and, after the half second it waits for taps, taps its entry (none for -1). */
    private void more(int position) {
        click(R.id.btn_more_ll);
        // The extra second passes the half second during which the menu ignores taps.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View menu = popup().getContentView();
        // 720 px is the 360 dp display width at xhdpi. Leaving the height unspecified lets the
        // RecyclerView bind every entry, so that position 11 has a view holder to tap.
        menu.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        menu.layout(0, 0, menu.getMeasuredWidth(), menu.getMeasuredHeight());
        if (position >= 0) {
            ((RecyclerView) menu.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(position).itemView.performClick();
            ShadowLooper.idleMainLooper();
        }
    }

    private void back() {
        // Sends the key to onKeyDown directly, so the screen's own back handling runs.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }

    /** The robot reports a reply of its own through data point "102". */
    private static void report(String reply) {
        // The reply is hex-encoded and sent on data point 102, the path robot replies take to the
        // screen.
        Cloud.dispatch("dev1001", "{\"102\":\"" + Cloud.hex(reply) + "\"}");
    }

    /** Picks an entry of the menu that popped up last. */
    private void choose(int id) {
        assertTrue(popup().isShowing());
        View item = popup().getContentView().findViewById(id);
        // Fails on entries that are shown but locked, as the UV menu is at full charge.
        assertTrue(tappable(item));
        item.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static boolean tappable(View view) {
        return view.isClickable() && view.isEnabled();
    }

    /** A tap on the map at the map point p. */
    private void tap(Point p) {
        // Map coordinates become view pixels through the map's current scale and origin, so this
        // must run after the map has loaded. Down at 0 ms and up at 10 ms make a short tap.
        Point px = CoordinateConversionUtil.pointToPixel(p, map().getSweepMap(), map().getMapScale(), map().getMapOriginPoint());
        map().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, px.x, px.y, 0));
        map().dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, px.x, px.y, 0));
    }

    private boolean same(Drawable shown, int drawable) {
        // Drawables loaded from the same resource share one ConstantState, so this tells which
        // resource a view is showing.
        return shown != null && shown.getConstantState() == home.getDrawable(drawable).getConstantState();
    }

    private static Point point(JsonArray xy) {
        return new Point(xy.get(0).getAsInt(), xy.get(1).getAsInt());
    }

    private Bitmap render() {
        // Draws the map view once into an ARGB_8888 bitmap of its own size, which the pixel checks
        // read.
        Bitmap bitmap = Bitmap.createBitmap(map().getWidth(), map().getHeight(), Bitmap.Config.ARGB_8888);
        map().draw(new Canvas(bitmap));
        return bitmap;
    }

    private int pixel(Bitmap bitmap, Point p) {
        Point px = CoordinateConversionUtil.pointToPixel(p, map().getSweepMap(), map().getMapScale(), map().getMapOriginPoint());
        // getPixel throws if the map point falls outside the view.
        return bitmap.getPixel(px.x, px.y);
    }

    /** Whether the trail colour is drawn at the map point p or up to about two pixels (10 mm each) off. */
    private boolean onTrail(Bitmap bitmap, Point p) {
        // Checks five points, at y offsets -20, -10, 0, 10 and 20 map units. That is about two
        // pixels each way, so anti-aliasing or rounding off the line still passes.
        for (int dy = -20; dy <= 20; dy += 10) {
            if (near(pixel(bitmap, new Point(p.x, p.y + dy)), home.getColor(R.color.color_path))) {
                return true;
            }
        }
        return false;
    }

    private int centre(int drawable) {
        Bitmap icon = ((BitmapDrawable) home.getDrawable(drawable)).getBitmap();
        // The cast needs a bitmap resource; the centre pixel stands for the icon's colour where it
        // is drawn.
        return icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
    }

    public static boolean near(int a, int b) {
        // Compares the four 8-bit channels (blue, green, red, alpha as the shift goes 0, 8, 16,
        // 24) and allows up to 24 per channel. For example, 0xFF5A5A6A and 0xFF606070 differ by 6,
        // 6, 6 and 0, so they count as near.
        for (int shift = 0; shift < 32; shift += 8) {
            if (Math.abs((a >> shift & 255) - (b >> shift & 255)) > 24) {
                return false;
            }
        }
        return true;
    }
}
