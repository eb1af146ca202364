/*
 * Tests the sweep history screen opened from the home screen menu. SimRobot produces robot
 * replies, which are reported into Cloud, so the screen reads records, map backups and statistics
 * from the loopback API. The tests cover totals, paging with pull gestures, deleting records and
 * maps, and restoring the robot's map from a record's backup. The static helpers here, for
 * commands, seeding, row lookup and dialog confirmation, are also used by SweepRecordActivityTest.
 * Each test starts from a fresh LoopbackStandIns.
 */
package com.zalrerix.tyw2concept.module.sweeprecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import org.robolectric.shadows.ShadowToast;

import standin.Cloud;
import standin.SimRobot;

@RunWith(RobolectricTestRunner.class)
public class SweepHistoryActivityTest {
    /**
     * Serial of the robot the tests drive; the commands and the seeded records use it.
     */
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
        // The stop must follow the start, since it ends the clean the start began, and the replies
        // to it carry the record.
        robotDoes(START);
        robotDoes(STOP);
    }

    /**
     * The commands are JSON as SimRobot.handle takes them: an info type, and the serial inside
     * data.
     */
    static final String START = "{\"infoType\":21005,\"data\":{\"sn\":\"" + SN + "\",\"mode\":\"appointClean\"}}";
    static final String STOP = "{\"infoType\":21012,\"data\":{\"sn\":\"" + SN + "\",\"cmd\":\"stop\"}}";

    /** A command to the robot, whose replies reach the cloud over the robot's own channel. */
    static void robotDoes(String command) {
        // Each reply is reported under the serial, as if the robot had sent it itself.
        for (String reply : SimRobot.get(SN).handle(command)) {
            Cloud.report(SN, reply);
        }
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static void addRecords(int count) {
        for (int i = 0; i < count; i++) {
            // Record i starts 10000 seconds after record i−1 and lasts 600 seconds. For example, i
            // = 1 gives 1718210000 to 1718210600; the last argument is passed as it is.
            Cloud.addSweepRecord(SN, 1718200000 + i * 10000, 1718200600 + i * 10000, 10);
        }
    }

    /** The record row at the adapter position, scrolled into view. */
    static View row(RecyclerView list, int position) {
        // Scrolling only requests a layout. Measuring and laying out at the list's current size
        // binds the holder, so findViewHolderForAdapterPosition does not return null.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The backup md5 that a tap on the row hands to the record's map screen. */
    static String backupOf(RecyclerView list, int position) {
        // The click starts the record's map screen. The tests expect an empty backupMd5 extra for
        // a record without a backup.
        row(list, position).performClick();
        return LoopbackStandIns.nextStarted(SweepRecordMapActivity.class).getStringExtra("backupMd5");
    }

    SweepHistoryActivity openHistory() throws Exception {
        // Opens the home screen, then the history screen from the menu entry at index 4, capturing
        // the intent that entry starts.
        HomepageActivity home = AreaEditActivityTest.openHome(standIns);
        Intent intent = AreaEditActivityTest.openFromMenu(home, 4, SweepHistoryActivity.class);
        SweepHistoryActivity history = Robolectric.buildActivity(SweepHistoryActivity.class, intent).setup().visible().get();
        ShadowLooper.idleMainLooper();
        return history;
    }

    static void confirmDialog() {
        // Confirms the latest dialog; idling then lets the confirm handler and its posted updates
        // run.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmTv).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void recordsShowWithTotalsAndARecordsBackupRestoresTheRobotsMap() throws Exception {
        robotCleansAndStops();
        SweepHistoryActivity history = openHistory();
        RecyclerView list = history.findViewById(R.id.recyclerView);
        // After one clean and stop the list holds three items.
        assertEquals(3, list.getAdapter().getItemCount());
        assertFalse(((View) list.getParent().getParent()).findViewById(R.id.iv_back).isShown());   // one title bar
        // The count label is the "times" string followed by the count, 1 here.
        assertEquals(history.getString(R.string.times) + 1, text(history.getWindow().getDecorView(), R.id.tv_sweep_count));
        // Checks the row format of position 2: area with unit and padding, and time in minutes.
        View seeded = list.getChildAt(2);
        assertEquals("Sweep:   34.0m²", text(seeded, R.id.tv_sweep_area));
        assertEquals("Time:   40min", text(seeded, R.id.tv_amount_time));

        list.getChildAt(0).performClick();
        Intent intent = LoopbackStandIns.nextStarted(SweepRecordMapActivity.class);
        SweepRecordMapActivity record = Robolectric.buildActivity(SweepRecordMapActivity.class, intent).setup().visible().get();
        SweepMapSurfaceView map = AreaEditActivityTest.mapOf(record);
        LoopbackStandIns.waitFor(() -> map.getSweepMap() != null);
        // A record with a backup offers the restore button.
        assertEquals(View.VISIBLE, record.findViewById(R.id.map_back).getVisibility());

        AreaEditActivityTest.click(record, R.id.map_back);
        confirmDialog();
        // After the confirmed restore, three seconds of looper time pass before the home screen is
        // started.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNotNull(LoopbackStandIns.nextStarted(HomepageActivity.class));
    }

    @Test
    public void deletingTheCurrentMapClearsItOnTheRobotAndTellsTheHomeScreen() throws Exception {
        SweepHistoryActivity history = openHistory();
        // Tapping tv_no_sweep shows the robot's current map, whose surface view sits inside
        // flayout_map.
        AreaEditActivityTest.click(history, R.id.tv_no_sweep);
        SweepMapSurfaceView map = AreaEditActivityTest.surface((ViewGroup) history.findViewById(R.id.flayout_map));
        LoopbackStandIns.waitFor(() -> map.getSweepMap() != null);

        AreaEditActivityTest.click(history, R.id.btn_delete);
        confirmDialog();
        // The confirmed delete reaches the robot: it has no areas left.
        assertEquals(0, AreaEditActivityTest.robotAreas().size());
        // Asks SimRobot for its map directly; the reply reports width 0.
        String robotMap = SimRobot.get(SN).handle("{\"infoType\":21014,\"data\":{\"sn\":\"" + SN + "\"}}").get(0);
        assertTrue(robotMap, robotMap.contains("\"width\":0"));
        // Leaving with the back key sets result 33 for the home screen.
        history.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertEquals(33, shadowOf(history).getResultCode());
    }

    @Test
    public void withoutAStatisticsDpTheTotalsAreSummedOverRecordsButNotBackups() throws Exception {
        robotDoes(START);
        // Replays the stop but drops replies of info type 21009, so no statistics reach the cloud
        // and the screen sums its totals itself.
        for (String reply : SimRobot.get(SN).handle(STOP)) {
            if (!reply.contains("\"infoType\":21009")) {
                Cloud.report(SN, reply);
            }
        }
        View screen = openHistory().getWindow().getDecorView();
        // Without statistics the labels use single spaces and no units, unlike the statistics
        // format in the first test.
        assertEquals("Sweep: 55.0", text(screen, R.id.tv_sweep_area));
        assertEquals("Time: 65", text(screen, R.id.tv_sweep_time));
        assertEquals("Times: 3", text(screen, R.id.tv_sweep_count));
    }

    @Test
    public void aLongPressDeletesTheRecordWithItsBackupButNothingElse() throws Exception {
        robotCleansAndStops();
        SweepHistoryActivity history = openHistory();
        RecyclerView list = history.findViewById(R.id.recyclerView);
        // Four cloud entries lie behind three rows: one record and its backup are stored
        // separately.
        assertEquals(4, Cloud.history("dev1001", 100, 0).size());

        row(list, 0).performLongClick();
        confirmDialog();
        // Deleting row 0 removes two entries, the record and its backup, but only one row.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(2, Cloud.history("dev1001", 100, 0).size());
        // Row 1 has no backup, so deleting it removes a single entry.
        row(list, 1).performLongClick();
        confirmDialog();
        assertEquals(1, Cloud.history("dev1001", 100, 0).size());
        // The entry left is the one whose extend field ends with the expected suffix.
        assertTrue(Cloud.history("dev1001", 100, 0).get(0).getExtend().endsWith("_1718091500_21.txt"));
    }

    @Test
    public void pagesKeepABackupWithItsRecordAcrossPagesAndRefreshStartsOver() throws Exception {
        // Records are seeded on both sides of the clean, so its record and backup fall beyond the
        // first page.
        addRecords(20);
        robotCleansAndStops();
        addRecords(19);
        SweepHistoryActivity history = openHistory();
        RecyclerView list = history.findViewById(R.id.recyclerView);
        View refresh = history.findViewById(R.id.layout_recyclerview_refresh);
        // The first page shows 19 items.
        assertEquals(19, list.getAdapter().getItemCount());
        // Each pull up loads one more page; idling lets the loaded page reach the adapter.
        SweepRecordActivityTest.pull(refresh, list, -600);
        ShadowLooper.idleMainLooper();
        SweepRecordActivityTest.pull(refresh, list, -600);
        ShadowLooper.idleMainLooper();
        // After two more pages, the record at position 19 carries a backup md5 and the one at
        // position 39 does not.
        assertEquals(42, list.getAdapter().getItemCount());
        assertTrue(backupOf(list, 19).length() > 0);
        assertEquals("", backupOf(list, 39));

        // A pull down at the top starts over at the first page of 19 items.
        SweepRecordActivityTest.pull(refresh, list, 600);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(19, list.getAdapter().getItemCount());
    }

    @Test
    public void aRecordWithoutBackupOffersNoRestoreAndARefusedRestoreStaysOnTheRecord() throws Exception {
        // One finished clean, then a new start by the robot.
        robotCleansAndStops();
        robotDoes(START);
        RecyclerView list = openHistory().findViewById(R.id.recyclerView);
        // Position 1 has no backup and shows no restore button. Position 0 has one, and there the
        // confirmed restore only toasts map_back_result, hides the progress bar and starts no home
        // screen.
        for (int position : new int[]{1, 0}) {
            row(list, position).performClick();
            Intent intent = LoopbackStandIns.nextStarted(SweepRecordMapActivity.class);
            SweepRecordMapActivity record = Robolectric.buildActivity(SweepRecordMapActivity.class, intent).setup().visible().get();
            ShadowLooper.idleMainLooper();
            assertEquals(position == 0 ? View.VISIBLE : View.GONE, record.findViewById(R.id.map_back).getVisibility());
            if (position == 0) {
                AreaEditActivityTest.click(record, R.id.map_back);
                confirmDialog();
                assertEquals(record.getString(R.string.map_back_result), ShadowToast.getTextOfLatestToast());
                assertEquals(View.GONE, record.findViewById(R.id.pb).getVisibility());
                ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
                assertNull(LoopbackStandIns.nextStarted(HomepageActivity.class));
            }
        }
    }

    @Test
    public void theMapIsDeletedOnlyOnConfirmationAndOnlyWhileTheRobotIsOnline() throws Exception {
        SweepHistoryActivity history = openHistory();
        AreaEditActivityTest.click(history, R.id.tv_no_sweep);
        AreaEditActivityTest.click(history, R.id.btn_delete);
        // Cancelling the dialog keeps both robot areas.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancleTv).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, AreaEditActivityTest.robotAreas().size());

        // Marking the robot offline, then resetting ShadowDialog, means the null check below sees
        // only this press.
        Cloud.setOnline("dev1001", false);
        ShadowLooper.idleMainLooper();
        ShadowDialog.reset();
        AreaEditActivityTest.click(history, R.id.btn_delete);
        // While offline, delete toasts the offline text and opens no dialog.
        assertEquals(history.getString(R.string.homepage_robot_offline), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
