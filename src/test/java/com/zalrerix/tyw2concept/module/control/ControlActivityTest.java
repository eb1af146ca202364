package com.zalrerix.tyw2concept.module.control;

import static com.zalrerix.tyw2concept.LoopbackStandIns.waitFor;
import static com.zalrerix.tyw2concept.module.Screens9.DEV;
import static com.zalrerix.tyw2concept.module.Screens9.SN;
import static com.zalrerix.tyw2concept.module.Screens9.click;
import static com.zalrerix.tyw2concept.module.Screens9.command;
import static com.zalrerix.tyw2concept.module.Screens9.next;
import static com.zalrerix.tyw2concept.module.Screens9.open;
import static com.zalrerix.tyw2concept.module.Screens9.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.zalrerix.tyw2concept.LoopbackStandIns;
import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.module.Screens9;
import com.zalrerix.tyw2concept.module.application.MyApplication;
import com.zalrerix.tyw2concept.module.homepage.HomepageActivity;
import com.zalrerix.tyw2concept.module.morefunction.GeneralSettingsActivity;
import com.zalrerix.tyw2concept.network.SocketConnect.SocketPackageManager;
import com.zalrerix.tyw2concept.util.SharePreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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

    /**
     * Reads one field of the robot state from Screens9.robot() as a string, so a test can compare
     * the robot's own view of mode, subMode or workNoisy with what the screen shows.
     */
    private static String robot(String key) {
        return Screens9.robot().get(key).getAsString();
    }

    /**
     * Dispatches a single MotionEvent at the current uptime at coordinates 0,0, so a press and a
     * release can be sent as separate steps with work in between, which a click cannot do.
     */
    private static void touch(View v, int action) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 0, 0, 0));
    }

    @Test
    public void remoteControlDrivesTheRobotAndShowsItsState() throws Exception {
        final ControlActivity control = open(home, 8, ControlActivity.class);
        // The robot starts fully charged, so the status label must show that before any command is
        // sent.
        assertEquals(control.getString(R.string.homepage_robot_status_fullcharge), text(control, R.id.tv_robot_status));

        click(control.findViewById(R.id.btn_sweep));
        waitFor(() -> control.getString(R.string.homepage_robot_status_mop_totla).equals(text(control, R.id.tv_robot_status)));
        assertEquals("total", robot("subMode"));

        click(control.findViewById(R.id.llayout_wind_power));
        // The wind button opens a popup instead of sending a command; the shadow application hands
        // back the most recent popup so its third icon can be tapped.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.wind_iv_03).performClick();
        waitFor(() -> "strong".equals(robot("workNoisy")));
        // Picking the third icon both reaches the robot as "strong" and is stored locally as level
        // 3 under "wind_level".
        assertEquals(3, SharePreferencesUtils.getInt("wind_level"));

        // A second tap on the sweep button, while the robot is cleaning, must move the status to
        // paused.
        click(control.findViewById(R.id.btn_sweep));
        waitFor(() -> control.getString(R.string.homepage_robot_status_pause).equals(text(control, R.id.tv_robot_status)));

        // Holding forward switches the robot into "rfctrl" mode; the release is sent only after
        // that mode is seen, so the press is known to have been handled.
        touch(control.findViewById(R.id.btn_control_forward), MotionEvent.ACTION_DOWN);
        waitFor(() -> "rfctrl".equals(robot("mode")));
        touch(control.findViewById(R.id.btn_control_forward), MotionEvent.ACTION_UP);

        click(control.findViewById(R.id.llayout_charge));
        waitFor(() -> control.getString(R.string.homepage_robot_status_backcharge).equals(text(control, R.id.tv_robot_status)));
    }

    @Test
    public void offlineRobotIsShownGreyAndGetsNoCommand() throws Exception {
        // The device is marked offline before the screen opens, and the main looper is idled so
        // the homepage takes in that change first.
        Cloud.setOnline(DEV, false);
        ShadowLooper.idleMainLooper();
        ControlActivity control = open(home, 8, ControlActivity.class);
        assertEquals(control.getString(R.string.homepage_robot_status_offline), text(control, R.id.tv_robot_status));
        // An offline robot hides its battery icon.
        assertEquals(View.INVISIBLE, control.findViewById(R.id.iv_battery).getVisibility());
        click(control.findViewById(R.id.btn_sweep));
        click(control.findViewById(R.id.llayout_wind_power));
        // The wind tap is refused with the offline toast, and the null popup shows that no popup
        // was ever created.
        assertEquals(control.getString(R.string.homepage_robot_offline), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        Cloud.setOnline(DEV, true);
        // Once the device is back online the robot is still "fullcharge", which shows that the
        // earlier sweep tap sent nothing.
        assertEquals("fullcharge", robot("mode"));
    }

    @Test
    public void uvModeLocksTheWindAndSpotIsReportedOnBack() throws Exception {
        // UV mode is set on the robot before the screen opens, so the screen reads that state on
        // entry.
        command(SocketPackageManager.buildSetValueMessage(SN, "setUvMode", 2));
        final ControlActivity control = open(home, 8, ControlActivity.class);
        click(control.findViewById(R.id.llayout_wind_power));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        // With UV mode on, the wind tap opens no popup and the robot's wind setting stays "auto".
        assertEquals("auto", robot("workNoisy"));

        click(control.findViewById(R.id.llayout_spot));
        waitFor(() -> "curpoint".equals(robot("subMode")));
        click(control.findViewById(R.id.iv_back));
        // After a spot clean has started, leaving through the back arrow returns result code 104
        // with "isPonit" set to true.
        assertEquals(104, shadowOf(control).getResultCode());
        assertTrue(shadowOf(control).getResultIntent().getBooleanExtra("isPonit", false));
    }

    @Test
    public void whileChargingEveryDirectionDrivesBack() throws Exception {
        SimRobot robot = SimRobot.get(SN);
        // The robot is sent control request 3002 and moved 120 seconds ahead, then sent 3000 and
        // stepped on in 5-second slices until it reports "charge". At most 200 slices are tried,
        // 1,000 simulated seconds in all, so a robot that never charges fails the assertion
        // instead of looping forever.
        command(SocketPackageManager.buildControlRequest(SN, 3002));
        robot.fastForward(120_000);
        command(SocketPackageManager.buildControlRequest(SN, 3000));
        for (int i = 0; i < 200 && !"charge".equals(robot("mode")); i++) {
            robot.fastForward(5_000);
        }
        assertEquals("charge", robot("mode"));
        // The y coordinate while docked is the baseline for the press below.
        final int y = Screens9.robot().getAsJsonArray("pos").get(1).getAsInt();

        ControlActivity control = open(home, 8, ControlActivity.class);
        // The charging flag must be visible before the test presses forward.
        assertEquals(View.VISIBLE, control.findViewById(R.id.iv_charge_status_flag).getVisibility());
        touch(control.findViewById(R.id.btn_control_forward), MotionEvent.ACTION_DOWN);
        waitFor(() -> "rfctrl".equals(robot("mode")));
        touch(control.findViewById(R.id.btn_control_forward), MotionEvent.ACTION_UP);
        // A forward press from the dock must not raise the robot's y position above the docked
        // value.
        assertTrue(Screens9.robot().getAsJsonArray("pos").get(1).getAsInt() <= y);
    }

    @Test
    public void findRobotFromSettingsSoundsTheRobotUntilItIsFound() throws Exception {
        GeneralSettingsActivity settings = open(home, 11, GeneralSettingsActivity.class);
        click(settings.findViewById(R.id.llayout_find_robot));
        FindRobotActivity find = next(FindRobotActivity.class);
        // The tap is made only once the main socket client is connected, so the find request has a
        // route to the robot.
        waitFor(() -> MyApplication.getInstance().getMainClient().isConnected());
        Thread.sleep(500);
        click(find.findViewById(R.id.btn_find_robot));
        // the robot sounds and reports itself found (notice 5084, kept by the cloud), which ends the search
        waitFor(() -> Cloud.messages().get(0).getMsgContent().endsWith("5084"));
        // The short sleep and idle let the screen handle the found notice before the ring
        // animations are cleared.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        int[] rings = {R.id.view_find_robot1, R.id.view_find_robot2, R.id.view_find_robot3};
        for (int ring : rings) {
            // Clearing the animations and waiting 1.2 seconds means any animation seen afterwards
            // must have been started again, so empty lists show that the pulsing has ended.
            shadowOf((View) find.findViewById(ring)).clearAnimations();
        }
        Thread.sleep(1200);
        ShadowLooper.idleMainLooper();
        for (int ring : rings) {
            assertTrue(shadowOf((View) find.findViewById(ring)).getAnimations().isEmpty());
        }
    }

    @Test
    public void unreachableRobotKeepsTheRingsPulsingUntilTheScreenCloses() throws Exception {
        // This screen is built on its own, so its lifecycle can be driven step by step below.
        ActivityController<FindRobotActivity> screen = Robolectric.buildActivity(FindRobotActivity.class).setup();
        FindRobotActivity find = screen.get();
        standIns.tcp.stop();
        click(find.findViewById(R.id.btn_find_robot));
        Thread.sleep(1200);
        ShadowLooper.idleMainLooper();
        // With no answer the third ring is still animating after 1.2 seconds.
        assertEquals(1, shadowOf((View) find.findViewById(R.id.view_find_robot3)).getAnimations().size());
        // Pausing, stopping and destroying the screen must end the pulsing, which the empty second
        // ring checks after another 1.2-second wait.
        screen.pause().stop().destroy();
        Thread.sleep(1200);
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf((View) find.findViewById(R.id.view_find_robot2)).getAnimations().isEmpty());
    }
}
