package com.zalrerix.tyw2concept.module.areaEdit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalrerix.tyw2concept.LoopbackStandIns;
import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.javabean.SweepArea;
import com.zalrerix.tyw2concept.javabean.UserData;
import com.zalrerix.tyw2concept.module.application.MyApplication;
import com.zalrerix.tyw2concept.module.homepage.HomepageActivity;
import com.zalrerix.tyw2concept.module.sweep.SweepMapSurfaceView;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.SimRobot;

@RunWith(RobolectricTestRunner.class)
public class AreaEditActivityTest {
    private final LoopbackStandIns standIns = new LoopbackStandIns();

    @Before
    public void setUp() throws Exception {
        standIns.start();
    }

    @After
    public void tearDown() {
        standIns.stop();
    }

    /** The signed-in home screen, once the robot is online with its map. */
    public static HomepageActivity openHome(LoopbackStandIns standIns) throws Exception {
        HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class, standIns.signIn()).setup().visible().get();
        UserData user = MyApplication.getInstance().getUserData();
        SweepMapSurfaceView map = surface((ViewGroup) home.findViewById(R.id.flayout_map));
        LoopbackStandIns.waitFor(() -> user.isOnline() && map.getSweepMap() != null);
        return home;
    }

    /** Picks an entry of the home screen's more menu and returns the intent it starts. */
    public static Intent openFromMenu(HomepageActivity home, int position, Class<? extends Activity> screen) throws Exception {
        click(home, R.id.iv_more);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        Field f = HomepageActivity.class.getDeclaredField("morePopupWindow");
        f.setAccessible(true);
        View root = ((PopupWindow) f.get(home)).getContentView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
        ((RecyclerView) root.findViewById(R.id.recyclerView)).getChildAt(position).performClick();
        return LoopbackStandIns.nextStarted(screen);
    }

    /** The map view in the frame; the system creates its surface once it is laid out. */
    public static SweepMapSurfaceView surface(ViewGroup frame) {
        SweepMapSurfaceView view = (SweepMapSurfaceView) frame.getChildAt(0);
        view.surfaceCreated(view.getHolder());
        return view;
    }

    /** Clicks as a person would: ButterKnife takes one click per main-looper turn. */
    public static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    public static JsonArray robotAreas() {
        String reply = SimRobot.get("SN20240001").handle("{\"infoType\":21004,\"data\":{\"sn\":\"SN20240001\"}}").get(0);
        return JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("data").getAsJsonArray("value");
    }

    @Test
    public void createdAreaIsSavedOnTheRobotAndOfferedByTheHomeAreaMode() throws Exception {
        HomepageActivity home = openHome(standIns);
        Intent intent = openFromMenu(home, 0, AreaEditActivity.class);
        AreaEditActivity edit = Robolectric.buildActivity(AreaEditActivity.class, intent).setup().visible().get();
        SweepMapSurfaceView map = surface((ViewGroup) edit.findViewById(R.id.flayout_map));
        LoopbackStandIns.waitFor(() -> edit.findViewById(R.id.progressLayout).getVisibility() == View.GONE);
        assertEquals(2, map.getSweepArrayList().size());

        click(edit, R.id.btn_create);
        Intent pick = LoopbackStandIns.nextStarted(TagSelectActivity.class);
        TagSelectActivity tags = Robolectric.buildActivity(TagSelectActivity.class, pick).setup().visible().get();
        TextView kitchen = ((ViewGroup) ((RecyclerView) tags.findViewById(R.id.recycleView)).getChildAt(1)).findViewById(R.id.tv_name);
        kitchen.performClick();
        click(tags, R.id.confirmTv);
        shadowOf(edit).receiveResult(pick, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
        assertEquals(kitchen.getText().toString(), ((TextView) edit.findViewById(R.id.tv_tag)).getText().toString());

        SweepArea created = map.getSweepArrayList().get(2);
        int[] before = created.getVertexs()[0].clone();
        Point add = created.getPointArrayList().get(2);
        touch(map, MotionEvent.ACTION_DOWN, add.x, add.y);
        touch(map, MotionEvent.ACTION_UP, add.x, add.y);
        Point corner = created.getPointArrayList().get(0);
        touch(map, MotionEvent.ACTION_DOWN, corner.x + 50, corner.y + 50);
        touch(map, MotionEvent.ACTION_MOVE, corner.x + 80, corner.y + 50);
        touch(map, MotionEvent.ACTION_UP, corner.x + 80, corner.y + 50);
        click(edit, R.id.btn_area_eidt_depth);
        click(edit, R.id.tv_save);
        ShadowLooper.idleMainLooper();

        assertEquals(90, shadowOf(edit).getResultCode());
        JsonArray saved = robotAreas();
        assertEquals(3, saved.size());
        JsonObject area = saved.get(2).getAsJsonObject();
        assertEquals(kitchen.getText().toString(), area.get("tag").getAsString());
        assertEquals("depth", area.get("active").getAsString());
        assertEquals(5, area.getAsJsonArray("vertexs").size());
        assertTrue(area.getAsJsonArray("vertexs").get(0).getAsJsonArray().get(0).getAsInt() != before[0]);

        shadowOf(home).receiveResult(intent, 90, null);
        click(home, R.id.tv_sweep_area_btn);
        SweepMapSurfaceView homeMap = (SweepMapSurfaceView) ((ViewGroup) home.findViewById(R.id.flayout_map)).getChildAt(0);
        LoopbackStandIns.waitFor(() -> homeMap.getSweepArrayList() != null);
        assertEquals(3, homeMap.getSweepArrayList().size());
        assertEquals(kitchen.getText().toString(), homeMap.getSweepArrayList().get(2).getTag());
    }
}
