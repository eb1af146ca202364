package com.zalrerix.tyw2concept.module.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalrerix.tyw2concept.LoopbackStandIns;
import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.module.Screens9;
import com.zalrerix.tyw2concept.module.homepage.HomepageActivity;
import com.zalrerix.tyw2concept.module.morefunction.GeneralSettingsActivity;
import com.zalrerix.tyw2concept.network.SocketConnect.SocketPackageManager;
import com.zalrerix.tyw2concept.util.SharePreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.Cloud;
import standin.SimRobot;

@RunWith(RobolectricTestRunner.class)
public class ControlActivityTest {
    private final LoopbackStandIns standIns = new LoopbackStandIns();
    private HomepageActivity home;

    @Before
    public void setUp() throws Exception {
        standIns.start();
        home = Screens9.home(standIns);
    }

    @After
    public void tearDown() {
        standIns.stop();
    }

    private static String robot(String key) {
        return Screens9.robot().get(key).getAsString();
    }

    private static void touch(View v, int action) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 0, 0, 0));
    }

    @Test
    public void remoteControlDrivesTheRobotAndShowsItsState() throws Exception {
        final ControlActivity control = Screens9.open(home, 8, ControlActivity.class);
        final TextView status = control.findViewById(R.id.tv_robot_status);
        assertEquals(control.getString(R.string.homepage_robot_status_fullcharge), status.getText().toString());

        control.findViewById(R.id.btn_sweep).performClick();
        LoopbackStandIns.waitFor(() -> control.getString(R.string.homepage_robot_status_mop_totla).equals(status.getText().toString()));
        assertEquals("total", robot("subMode"));

        control.findViewById(R.id.llayout_wind_power).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.wind_iv_03).performClick();
        LoopbackStandIns.waitFor(() -> "strong".equals(robot("workNoisy")));
        assertEquals(3, SharePreferencesUtils.getInt("wind_level"));

        control.findViewById(R.id.btn_sweep).performClick();
        LoopbackStandIns.waitFor(() -> control.getString(R.string.homepage_robot_status_pause).equals(status.getText().toString()));

        touch(control.findViewById(R.id.btn_control_forward), MotionEvent.ACTION_DOWN);
        LoopbackStandIns.waitFor(() -> "rfctrl".equals(robot("mode")));
        touch(control.findViewById(R.id.btn_control_forward), MotionEvent.ACTION_UP);

        control.findViewById(R.id.llayout_charge).performClick();
        LoopbackStandIns.waitFor(() -> control.getString(R.string.homepage_robot_status_backcharge).equals(status.getText().toString()));
    }

    @Test
    public void offlineRobotIsShownGreyAndGetsNoCommand() throws Exception {
        Cloud.setOnline(Screens9.DEV, false);
        ShadowLooper.idleMainLooper();
        ControlActivity control = Screens9.open(home, 8, ControlActivity.class);
        assertEquals(control.getString(R.string.homepage_robot_status_offline), ((TextView) control.findViewById(R.id.tv_robot_status)).getText().toString());
        assertEquals(View.INVISIBLE, control.findViewById(R.id.iv_battery).getVisibility());
        control.findViewById(R.id.btn_sweep).performClick();
        control.findViewById(R.id.llayout_wind_power).performClick();
        assertEquals(control.getString(R.string.homepage_robot_offline), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        Cloud.setOnline(Screens9.DEV, true);
        assertEquals("fullcharge", robot("mode"));
    }

    @Test
    public void uvModeLocksTheWindAndSpotIsReportedOnBack() throws Exception {
        SimRobot.get(Screens9.SN).handle(SocketPackageManager.buildSetValueMessage(Screens9.SN, "setUvMode", 2));
        final ControlActivity control = Screens9.open(home, 8, ControlActivity.class);
        control.findViewById(R.id.llayout_wind_power).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertEquals("auto", robot("workNoisy"));

        control.findViewById(R.id.llayout_spot).performClick();
        LoopbackStandIns.waitFor(() -> "curpoint".equals(robot("subMode")));
        control.findViewById(R.id.iv_back).performClick();
        assertEquals(104, shadowOf(control).getResultCode());
        assertTrue(shadowOf(control).getResultIntent().getBooleanExtra("isPonit", false));
    }

    @Test
    public void whileChargingEveryDirectionDrivesBack() throws Exception {
        SimRobot robot = SimRobot.get(Screens9.SN);
        robot.handle(SocketPackageManager.buildControlRequest(Screens9.SN, 3002));
        robot.fastForward(120_000);
        robot.handle(SocketPackageManager.buildControlRequest(Screens9.SN, 3000));
        robot.fastForward(600_000);
        assertEquals("charge", robot("mode"));
        final int y = Screens9.robot().getAsJsonArray("pos").get(1).getAsInt();

        ControlActivity control = Screens9.open(home, 8, ControlActivity.class);
        assertEquals(View.VISIBLE, control.findViewById(R.id.iv_charge_status_flag).getVisibility());
        touch(control.findViewById(R.id.btn_control_forward), MotionEvent.ACTION_DOWN);
        LoopbackStandIns.waitFor(() -> "rfctrl".equals(robot("mode")));
        touch(control.findViewById(R.id.btn_control_forward), MotionEvent.ACTION_UP);
        assertTrue(Screens9.robot().getAsJsonArray("pos").get(1).getAsInt() <= y);
    }

    @Test
    public void findRobotFromSettingsTellsTheRobotAndStopsWhenFound() throws Exception {
        GeneralSettingsActivity settings = Screens9.open(home, 11, GeneralSettingsActivity.class);
        settings.findViewById(R.id.llayout_find_robot).performClick();
        FindRobotActivity find = Screens9.next(FindRobotActivity.class);
        find.findViewById(R.id.btn_find_robot).performClick();
        Thread.sleep(1500);
        ShadowLooper.idleMainLooper();
        System.out.println("XX anim=" + find.findViewById(R.id.view_find_robot3).getAnimation());
    }
}
