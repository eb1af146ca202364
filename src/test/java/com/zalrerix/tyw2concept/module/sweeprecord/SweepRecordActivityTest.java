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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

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

    @Test
    public void explore() throws Exception {
        for (int i = 0; i < 10; i++) {
            Cloud.addSweepRecord("SN20240001", 1718100000 + i * 10000, 1718100000 + i * 10000 + 600, 10);
        }
        AreaEditActivityTest.openHome(standIns);
        SweepRecordActivity screen = Robolectric.buildActivity(SweepRecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SweepRecordActivity.class)).setup().visible().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        LoopbackStandIns.waitFor(() -> list.getAdapter().getItemCount() > 0 && !((TextView) screen.findViewById(R.id.tv_sweep_count)).getText().toString().endsWith(" 0"));
        ShadowLooper.idleMainLooper();
        list.scrollBy(0, 100000);
        System.out.println("XX canscroll " + list.canScrollVertically(1) + " " + list.getHeight());
        System.out.println("XX count=" + list.getAdapter().getItemCount() + " " + ((TextView) screen.findViewById(R.id.tv_sweep_area)).getText() + "|" + ((TextView) screen.findViewById(R.id.tv_sweep_time)).getText() + "|" + ((TextView) screen.findViewById(R.id.tv_sweep_count)).getText());
        View refresh = screen.findViewById(R.id.layout_recyclerview_refresh);
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 50, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, -300, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, -300, 0));
        LoopbackStandIns.waitFor(() -> list.getAdapter().getItemCount() > 10);
        System.out.println("XX count=" + list.getAdapter().getItemCount());
    }
}
