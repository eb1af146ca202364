/*
 * Drives the light settings screen, opened as home entry 3, and checks each change against the
 * integer values that Screens9.robot reports back. setUp starts the LoopbackStandIns before
 * Screens9.home builds the home screen, and tearDown stops them. The LED switch must show the
 * robot's own state when the screen opens. A press on the volume slider must become a level that
 * is clamped at both ends.
 */
package com.zalrerix.tyw2concept.module.lightsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;

import com.zalrerix.tyw2concept.LoopbackStandIns;
import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.module.Screens9;
import com.zalrerix.tyw2concept.module.homepage.HomepageActivity;
import com.zalrerix.tyw2concept.network.SocketConnect.SocketPackageManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.SimRobot;

@RunWith(RobolectricTestRunner.class)
public class SettingLightActivityTest {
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
     * Reads one integer field of the robot's state, such as "led" or "vol"; getAsInt fails if the
     * key is absent.
     */
    private static int robot(String key) {
        return Screens9.robot().get(key).getAsInt();
    }

    /** Presses the slider at the given share of its height and lifts the finger there. */
    private static void slide(View volume, float share) {
        // DOWN and UP carry the same time and point, so the slider sees a tap at one height with
        // no movement in between.
        long t = SystemClock.uptimeMillis();
        // The share is taken from the view's current height, so shares below 0 or above 1 put the
        // finger outside the view on purpose.
        float y = volume.getHeight() * share;
        volume.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        volume.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
    }

    @Test
    public void ledSwitchAndVolumeAreSentAndShownFromTheRobot() throws Exception {
        SettingLightActivity light = Screens9.open(home, 3, SettingLightActivity.class);
        CompoundButton led = light.findViewById(R.id.btn_enabled);
        assertTrue(led.isChecked());
        Screens9.click(led);
        // Polls until the robot reports the switch as off, instead of asserting once right after
        // the click.
        LoopbackStandIns.waitFor(() -> robot("led") == 0);

        View volume = light.findViewById(R.id.view_volume);
        // With a zero height every share would give y 0, so the slider must be laid out before it
        // is pressed.
        assertTrue(volume.getHeight() > 0);
        // A press a quarter of the way down must set level 8, so the top of the slider is the high
        // end.
        slide(volume, 0.25f);
        LoopbackStandIns.waitFor(() -> robot("vol") == 8);
    }

    @Test
    public void ledOffAtStartAndTheSliderEndsStayInRange() throws Exception {
        // Turns the LED off on the robot before the screen exists, so the unchecked switch can
        // only come from the robot's state.
        Screens9.command(SocketPackageManager.buildSetValueMessage(Screens9.SN, "setledswitch", 0));
        SettingLightActivity light = Screens9.open(home, 3, SettingLightActivity.class);
        assertFalse(((CompoundButton) light.findViewById(R.id.btn_enabled)).isChecked());
        View volume = light.findViewById(R.id.view_volume);
        // Half a height above the top must clamp to the highest level, 10, and half a height below
        // the bottom (1.5) to the lowest, 1.
        slide(volume, -0.5f);
        LoopbackStandIns.waitFor(() -> robot("vol") == 10);
        slide(volume, 1.5f);
        LoopbackStandIns.waitFor(() -> robot("vol") == 1);
    }
}
