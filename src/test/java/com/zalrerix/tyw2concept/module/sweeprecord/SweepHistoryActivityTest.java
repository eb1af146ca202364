package com.zalrerix.tyw2concept.module.sweeprecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrerix.tyw2concept.LoopbackStandIns;
import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.module.areaEdit.AreaEditActivityTest;
import com.zalrerix.tyw2concept.module.homepage.HomepageActivity;
import com.zalrerix.tyw2concept.module.sweep.SweepMapSurfaceView;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.Cloud;
import standin.SimRobot;

@RunWith(RobolectricTestRunner.class)
public class SweepHistoryActivityTest {
    private static final String SN = "SN20240001";
    private final LoopbackStandIns standIns = new LoopbackStandIns();

    @Before
    public void setUp() throws Exception {
        standIns.start();
    }

    @After
    public void tearDown() {
        standIns.stop();
    }

    /** The robot starts a whole-house clean and is stopped; it reports the record, its backup and statistics. */
    static void robotCleansAndStops() {
        String[] commands = {"{\"infoType\":21005,\"data\":{\"sn\":\"" + SN + "\",\"mode\":\"appointClean\"}}",
                "{\"infoType\":21012,\"data\":{\"sn\":\"" + SN + "\",\"cmd\":\"stop\"}}"};
        for (String command : commands) {
            for (String reply : SimRobot.get(SN).handle(command)) {
                Cloud.report(SN, reply);
            }
        }
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    SweepHistoryActivity openHistory() throws Exception {
        HomepageActivity home = AreaEditActivityTest.openHome(standIns);
        Intent intent = AreaEditActivityTest.openFromMenu(home, 4, SweepHistoryActivity.class);
        SweepHistoryActivity history = Robolectric.buildActivity(SweepHistoryActivity.class, intent).setup().visible().get();
        ShadowLooper.idleMainLooper();
        return history;
    }

    static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmTv).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void recordsShowWithTotalsAndARecordsBackupRestoresTheRobotsMap() throws Exception {
        robotCleansAndStops();
        SweepHistoryActivity history = openHistory();
        RecyclerView list = history.findViewById(R.id.recyclerView);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(history.getString(R.string.times) + 1, text(history.getWindow().getDecorView(), R.id.tv_sweep_count));
        View seeded = list.getChildAt(2);
        assertEquals("Sweep:   34.0m²", text(seeded, R.id.tv_sweep_area));
        assertEquals("Time:   40min", text(seeded, R.id.tv_amount_time));

        list.getChildAt(0).performClick();
        Intent intent = LoopbackStandIns.nextStarted(SweepRecordMapActivity.class);
        SweepRecordMapActivity record = Robolectric.buildActivity(SweepRecordMapActivity.class, intent).setup().visible().get();
        SweepMapSurfaceView map = AreaEditActivityTest.surface((ViewGroup) record.findViewById(R.id.flayout_map));
        LoopbackStandIns.waitFor(() -> map.getSweepMap() != null);
        assertEquals(View.VISIBLE, record.findViewById(R.id.map_back).getVisibility());

        AreaEditActivityTest.click(record, R.id.map_back);
        confirmDialog();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNotNull(LoopbackStandIns.nextStarted(HomepageActivity.class));
    }

    @Test
    public void deletingTheCurrentMapClearsItOnTheRobotAndTellsTheHomeScreen() throws Exception {
        SweepHistoryActivity history = openHistory();
        AreaEditActivityTest.click(history, R.id.tv_no_sweep);
        SweepMapSurfaceView map = AreaEditActivityTest.surface((ViewGroup) history.findViewById(R.id.flayout_map));
        LoopbackStandIns.waitFor(() -> map.getSweepMap() != null);

        AreaEditActivityTest.click(history, R.id.btn_delete);
        confirmDialog();
        assertEquals(0, AreaEditActivityTest.robotAreas().size());
        String robotMap = SimRobot.get(SN).handle("{\"infoType\":21014,\"data\":{\"sn\":\"" + SN + "\"}}").get(0);
        assertTrue(robotMap, robotMap.contains("\"width\":0"));
        history.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertEquals(33, shadowOf(history).getResultCode());
    }
}
