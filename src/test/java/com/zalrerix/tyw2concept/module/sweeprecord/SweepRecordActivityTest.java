/*
 * Tests the paged sweep record screen, opened after ten records are seeded and the home screen is
 * shown. The header shows totals. Pulling up loads the next page and ends with a toast once a page
 * comes back short, and pulling down starts over at page one. A long press deletes a record on the
 * server. It uses SweepHistoryActivityTest's helpers, and its pull gesture is used by that class
 * in turn.
 */
package com.zalrerix.tyw2concept.module.sweeprecord;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrerix.tyw2concept.LoopbackStandIns;
import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.module.areaEdit.AreaEditActivityTest;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.Cloud;

@RunWith(RobolectricTestRunner.class)
public class SweepRecordActivityTest {
    private final LoopbackStandIns standIns = new LoopbackStandIns();

    @Before
    public void setUp() throws Exception {
        standIns.start();
    }

    @After
    public void tearDown() {
        standIns.stop();
    }

    /** Scrolls the list to its end and pulls up (dy < 0) or, at its top, down (dy > 0). */
    static void pull(View refresh, RecyclerView list, int dy) {
        // Scrolls far past either end, so the list sits at its bottom for a pull up or its top for
        // a pull down before the gesture starts.
        list.scrollBy(0, dy < 0 ? 100000 : -100000);
        // All events share one timestamp. The finger moves halfway, then the full dy before
        // lifting; for example, dy −600 goes from y 200 to −100, then to −400.
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 200 + dy / 2, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 200 + dy, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 200 + dy, 0));
    }

    SweepRecordActivity open() throws Exception {
        // Adds ten records to the seeded ones before the home screen and the record screen open.
        SweepHistoryActivityTest.addRecords(10);
        AreaEditActivityTest.openHome(standIns);
        return Robolectric.buildActivity(SweepRecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SweepRecordActivity.class)).setup().visible().get();
    }

    @Test
    public void totalsAndPagesOfRecordsShowAndALongPressDeletesOne() throws Exception {
        SweepRecordActivity screen = open();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        TextView count = screen.findViewById(R.id.tv_sweep_count);
        // The first page holds ten items while the count label already ends with 12, so a second
        // page of two remains.
        LoopbackStandIns.waitFor(() -> list.getAdapter().getItemCount() == 10 && count.getText().toString().endsWith(" 12"));
        assertEquals("Sweep:   155", ((TextView) screen.findViewById(R.id.tv_sweep_area)).getText().toString());

        // The pull up loads the remaining two records.
        pull(screen.findViewById(R.id.layout_recyclerview_refresh), list, -600);
        LoopbackStandIns.waitFor(() -> list.getAdapter().getItemCount() == 12);

        // Back to the top so child 0 is adapter position 0; the long press goes to its inner
        // llayout.
        list.scrollBy(0, -100000);
        list.getChildAt(0).findViewById(R.id.llayout).performLongClick();
        SweepHistoryActivityTest.confirmDialog();
        LoopbackStandIns.waitFor(() -> list.getAdapter().getItemCount() == 11);
        // The deletion reached the server, which now holds eleven entries.
        assertEquals(11, Cloud.history("dev1001", 100, 0).size());
    }

    @Test
    public void aShortPageEndsLoadingAndPullToRefreshStartsAgainAtPageOne() throws Exception {
        SweepRecordActivity screen = open();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        View refresh = screen.findViewById(R.id.layout_recyclerview_refresh);
        LoopbackStandIns.waitFor(() -> list.getAdapter().getItemCount() == 10);
        pull(refresh, list, -600);
        LoopbackStandIns.waitFor(() -> list.getAdapter().getItemCount() == 12);
        // The short second page ends loading with the sweep_record_no_more toast.
        assertEquals(screen.getString(R.string.sweep_record_no_more), ShadowToast.getTextOfLatestToast());

        // A pull down reloads page one, dropping back to ten items.
        pull(refresh, list, 600);
        LoopbackStandIns.waitFor(() -> list.getAdapter().getItemCount() == 10);
        // Advances one second of looper time so the refresh finishes before the next gesture.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Loading more works again after the refresh, reaching twelve items as before.
        pull(refresh, list, -600);
        LoopbackStandIns.waitFor(() -> list.getAdapter().getItemCount() == 12);
    }
}
