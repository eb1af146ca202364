/*
 * Robolectric tests that drive the area editor end to end against loopback services for the cloud
 * and the robot. Each test signs in, opens the home screen and waits until the robot is online
 * with its map, then opens the editor. It touches the map with synthetic motion events and reads
 * back what the simulated robot stored. The static helpers are public or package-visible so other
 * test classes can reuse them, and they all rely on the services that setUp starts and tearDown
 * stops. createSurfacesAfterOnCreate must be registered before an activity is built, or that
 * activity's map view never gets a surface.
 */
package com.zalrerix.tyw2concept.module.areaEdit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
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
import java.util.ArrayList;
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
import standin.SimRobot;

@RunWith(RobolectricTestRunner.class)
public class AreaEditActivityTest {
    /**
     * Serial of the simulated robot that robotAreas and the fifteen-area test address directly,
     * without going through the app.
     */
    private static final String SN = "SN20240001";
    /**
     * JUnit makes a new test instance for each test, so each test starts and stops its own set of
     * services.
     */
    private final LoopbackStandIns standIns = new LoopbackStandIns();
    /**
     * Filled by openEditor and kept so that a test can hand the editor's result back to this home
     * screen, using the same intent the menu started.
     */
    private HomepageActivity home;
    private Intent intent;

    @Before
    public void setUp() throws Exception {
        // Started before any activity is built, because the screens contact the cloud and the
        // robot while they are being set up.
        standIns.start();
    }

    @After
    public void tearDown() {
        standIns.stop();
    }

    /** The signed-in home screen, once the robot is online with its map. */
    public static HomepageActivity openHome(LoopbackStandIns standIns) throws Exception {
        // The callback only fires for activities created after it is registered, so this must come
        // before buildActivity.
        createSurfacesAfterOnCreate();
        HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class, standIns.signIn()).setup().visible().get();
        UserData user = MyApplication.getInstance().getUserData();
        SweepMapSurfaceView map = mapOf(home);
        // Polls until both conditions hold; the map is read from the view, which exists only
        // because its surface was created after onCreate.
        LoopbackStandIns.waitFor(() -> user.isOnline() && map.getSweepMap() != null);
        return home;
    }

    /** Picks an entry of the home screen's more menu and returns the intent it starts. */
    public static Intent openFromMenu(HomepageActivity home, int position, Class<? extends Activity> screen) throws Exception {
        click(home, R.id.iv_more);
        // Advances the main looper's clock by 600 ms, so anything the click posted with a delay up
        // to that length has run before the popup is read.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // The popup is a private field read by reflection, so renaming that field breaks this
        // helper.
        Field f = HomepageActivity.class.getDeclaredField("morePopupWindow");
        f.setAccessible(true);
        View root = ((PopupWindow) f.get(home)).getContentView();
        // A RecyclerView creates its rows only after measure and layout (1080 wide exactly, up to
        // 1920 tall); without them getChildAt(position) returns null.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
        ((RecyclerView) root.findViewById(R.id.recyclerView)).getChildAt(position).performClick();
        // The menu only records the start; the caller builds the screen itself from the returned
        // intent.
        return LoopbackStandIns.nextStarted(screen);
    }

    /**
     * On a device a map view's surface exists once its screen is laid out, before any answer of the
     * robot arrives. Robolectric runs those answers inside setup(), so the surface of a map view
     * made in onCreate is created right after onCreate; a fragment's with surface().
     */
    static void createSurfacesAfterOnCreate() {
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPostCreated(Activity activity, Bundle state) {
                View frame = activity.findViewById(R.id.flayout_map);
                if (frame instanceof ViewGroup && ((ViewGroup) frame).getChildAt(0) instanceof SweepMapSurfaceView) {
                    surface((ViewGroup) frame);
                }
            }

            // These callbacks are abstract in the interface, so they need empty bodies even though
            // nothing uses them.
            public void onActivityCreated(Activity a, Bundle b) { }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { }
        });
    }

    /** Lays out the window of the frame's map view and creates the view's surface. */
    public static SweepMapSurfaceView surface(ViewGroup frame) {
        // Assumes the map view is the frame's first child; any other child type makes this cast
        // throw.
        SweepMapSurfaceView view = (SweepMapSurfaceView) frame.getChildAt(0);
        View root = view.getRootView();
        DisplayMetrics screen = root.getResources().getDisplayMetrics();
        // Measures the whole window exactly at display size so the map view has its laid-out size
        // when its surface callback runs.
        root.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, screen.widthPixels, screen.heightPixels);
        // Calls the view's own surfaceCreated with its own holder, instead of waiting for a real
        // surface.
        view.surfaceCreated(view.getHolder());
        return view;
    }

    /** Clicks as a person would: ButterKnife takes one click per main-looper turn. */
    public static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    static void touch(View view, int action, float x, float y) {
        // The down time and event time are both now, with no modifier keys; each call is a single
        // event, so a gesture needs its DOWN, MOVE and UP calls in order.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    static void tap(View view, Point p) {
        // A tap is DOWN then UP at the same point with no MOVE between them.
        touch(view, MotionEvent.ACTION_DOWN, p.x, p.y);
        touch(view, MotionEvent.ACTION_UP, p.x, p.y);
    }

    static Point centre(SweepArea area) {
        // Corners 0 and 2 are opposite corners of a four-cornered area; for example (0,0) and
        // (50,50) give (25,25). Integer division rounds toward zero.
        Point a = area.getPointArrayList().get(0), c = area.getPointArrayList().get(2);
        return new Point((a.x + c.x) / 2, (a.y + c.y) / 2);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static JsonArray robotAreas() {
        // Sends infoType 21004 with the serial straight to the simulated robot's handler,
        // bypassing the app, and parses the first reply string; the returned array is data.value.
        String reply = SimRobot.get(SN).handle("{\"infoType\":21004,\"data\":{\"sn\":\"" + SN + "\"}}").get(0);
        return JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("data").getAsJsonArray("value");
    }

    /** The editor opened from the home screen's more menu, with the robot's areas loaded. */
    AreaEditActivity openEditor() throws Exception {
        home = openHome(standIns);
        // Entry 0 of the more menu starts the editor.
        intent = openFromMenu(home, 0, AreaEditActivity.class);
        AreaEditActivity edit = Robolectric.buildActivity(AreaEditActivity.class, intent).setup().visible().get();
        // The tests treat a hidden progress layout as the sign that the robot's areas have loaded.
        LoopbackStandIns.waitFor(() -> edit.findViewById(R.id.progressLayout).getVisibility() == View.GONE);
        return edit;
    }

    public static SweepMapSurfaceView mapOf(Activity screen) {
        return (SweepMapSurfaceView) ((ViewGroup) screen.findViewById(R.id.flayout_map)).getChildAt(0);
    }

    /** Opens the tag picker from the editor with the given button, then hands its answer back. */
    static TagSelectActivity pickTag(AreaEditActivity edit, int button, Integer gridPosition, String typed) {
        click(edit, button);
        // The picker is built from the exact intent the editor started, so its result can be
        // matched back to that request.
        Intent pick = LoopbackStandIns.nextStarted(TagSelectActivity.class);
        TagSelectActivity tags = Robolectric.buildActivity(TagSelectActivity.class, pick).setup().visible().get();
        // With gridPosition null no tag tile is tapped; the typed text is set in every case, so
        // confirm sees both the grid choice and the typed text.
        if (gridPosition != null) {
            ((RecyclerView) tags.findViewById(R.id.recycleView)).getChildAt(gridPosition).findViewById(R.id.tv_name).performClick();
        }
        ((TextView) tags.findViewById(R.id.tag_name_et)).setText(typed);
        tags.findViewById(R.id.confirmTv).performClick();
        // Returns the picker's result code and intent to the editor as if the picker had finished.
        shadowOf(edit).receiveResult(pick, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
        ShadowLooper.idleMainLooper();
        return tags;
    }

    @Test
    public void createdAreaIsSavedOnTheRobotAndOfferedByTheHomeAreaMode() throws Exception {
        AreaEditActivity edit = openEditor();
        SweepMapSurfaceView map = mapOf(edit);
        // The simulated robot starts with two areas.
        assertEquals(2, map.getSweepArrayList().size());

        // Grid tile 1 with empty typed text gives the new area the tag "Bedroom".
        pickTag(edit, R.id.btn_create, 1, "");
        assertEquals("Bedroom", text(edit, R.id.tv_tag));
        // The new area is appended after the two existing ones, at index 2.
        SweepArea created = map.getSweepArrayList().get(2);
        // Cloned so the value from before the drag survives even if the vertex array is changed in
        // place.
        int[] before = created.getVertexs()[0].clone();
        // For a four-cornered area corner 2 is the second-to-last, and tapping it adds a corner
        // (see the corner test), which is why five vertices are saved below.
        tap(map, created.getPointArrayList().get(2));
        Point centre = centre(created);
        touch(map, MotionEvent.ACTION_DOWN, centre.x, centre.y);
        // Drags the area 30 px to the right, so its first saved vertex must end up with a larger x
        // than the one captured before.
        touch(map, MotionEvent.ACTION_MOVE, centre.x + 30, centre.y);
        touch(map, MotionEvent.ACTION_UP, centre.x + 30, centre.y);
        // This button sets the area's active value to "depth", as checked after the save.
        click(edit, R.id.btn_area_eidt_depth);
        click(edit, R.id.tv_save);

        // Saving finishes the editor with result code 90.
        assertEquals(90, shadowOf(edit).getResultCode());
        JsonObject area = robotAreas().get(2).getAsJsonObject();
        assertEquals("Bedroom", area.get("tag").getAsString());
        assertEquals("depth", area.get("active").getAsString());
        assertEquals(5, area.getAsJsonArray("vertexs").size());
        assertTrue(area.getAsJsonArray("vertexs").get(0).getAsJsonArray().get(0).getAsInt() > before[0]);

        // Delivers code 90 to the home screen with the menu's intent; after that the home area
        // mode lists the new tag.
        shadowOf(home).receiveResult(intent, 90, null);
        click(home, R.id.tv_sweep_area_btn);
        SweepMapSurfaceView homeMap = mapOf(home);
        LoopbackStandIns.waitFor(() -> homeMap.getSweepArrayList() != null);
        assertEquals("Bedroom", homeMap.getSweepArrayList().get(2).getTag());
    }

    @Test
    public void fromAScheduleTheEditorLoadsTheRobotsMapFromTheCloud() throws Exception {
        openHome(standIns);
        // Built directly with from=appoint instead of through the menu, so the editor loads the
        // map itself.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AreaEditActivity.class).putExtra("from", "appoint");
        AreaEditActivity edit = Robolectric.buildActivity(AreaEditActivity.class, intent).setup().visible().get();
        SweepMapSurfaceView map = mapOf(edit);
        LoopbackStandIns.waitFor(() -> edit.findViewById(R.id.progressLayout).getVisibility() == View.GONE);
        assertEquals(140, map.getSweepMap().getWidth());
        assertEquals(2, map.getSweepArrayList().size());
    }

    @Test
    public void anOfflineRobotGetsNoNewAreaAndNoSave() throws Exception {
        openHome(standIns);
        // Marks the cloud device dev1001 offline, then idles so the home screen handles the change
        // before the editor opens.
        Cloud.setOnline("dev1001", false);
        ShadowLooper.idleMainLooper();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AreaEditActivity.class).putExtra("from", "appoint");
        AreaEditActivity edit = Robolectric.buildActivity(AreaEditActivity.class, intent).setup().visible().get();
        // While offline, the progress layout is hidden at once and the offline toast is shown
        // instead of a load.
        assertEquals(View.GONE, edit.findViewById(R.id.progressLayout).getVisibility());
        assertEquals(edit.getString(R.string.homepage_robot_offline), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        click(edit, R.id.btn_create);
        assertEquals(edit.getString(R.string.homepage_robot_offline), ShadowToast.getTextOfLatestToast());
        assertNull(LoopbackStandIns.nextStarted(TagSelectActivity.class));
        click(edit, R.id.tv_save);
        // Saving while offline leaves the editor open.
        assertFalse(edit.isFinishing());
    }

    @Test
    public void fifteenAreasAreTheMostEitherCreateButtonAllows() throws Exception {
        JsonArray areas = new JsonArray();
        // Area i is a 50 by 50 square with x running from i*100-2000 to i*100-1950. For example,
        // i=1 spans -1900 to -1850 and i=15 spans -500 to -450, so the squares sit 50 apart and
        // never overlap.
        for (int i = 1; i <= 15; i++) {
            areas.add(JsonParser.parseString("{\"id\":" + i + ",\"name\":\"\",\"tag\":\"\",\"active\":\"normal\",\"mode\":\"area\","
                    + "\"vertexs\":[[" + (i * 100 - 2000) + ",0],[" + (i * 100 - 1950) + ",0],[" + (i * 100 - 1950) + ",50],[" + (i * 100 - 2000) + ",50]]}"));
        }
        // Hands the robot the fifteen areas with infoType 21003 and mapId 1 before the editor
        // opens, so the editor loads all of them.
        SimRobot.get(SN).handle("{\"infoType\":21003,\"data\":{\"sn\":\"" + SN + "\",\"mapId\":1,\"value\":" + areas + "}}");
        AreaEditActivity edit = openEditor();

        for (int button : new int[]{R.id.btn_create, R.id.btn_edit_add}) {
            // Resetting the toasts each round makes the assert see only this button's toast.
            ShadowToast.reset();
            click(edit, button);
            assertEquals(edit.getString(R.string.map_area_edit_creat_too_much), ShadowToast.getTextOfLatestToast());
            assertNull(LoopbackStandIns.nextStarted(TagSelectActivity.class));
        }
    }

    @Test
    public void aTappedAreaIsRetaggedAnotherDeletedAndTheRobotKeepsTheRest() throws Exception {
        AreaEditActivity edit = openEditor();
        SweepMapSurfaceView map = mapOf(edit);
        ArrayList<SweepArea> areas = map.getSweepArrayList();
        SweepArea first = areas.get(0), second = areas.get(1);

        tap(map, centre(first));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.llayout_edit).getVisibility());
        assertEquals("Living room", text(edit, R.id.tv_tag));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.normal_select).getVisibility());
        // Opened from tv_tag, the picker hides its grid; the typed " Office " is shown trimmed as
        // "Office".
        TagSelectActivity tags = pickTag(edit, R.id.tv_tag, null, " Office ");
        assertEquals(View.GONE, tags.findViewById(R.id.recycleView).getVisibility());
        assertEquals("Office", text(edit, R.id.tv_tag));

        tap(map, centre(second));
        click(edit, R.id.btn_edit_delete);
        // After a delete the edit bar is hidden, not removed, so it reads INVISIBLE.
        assertEquals(View.INVISIBLE, edit.findViewById(R.id.llayout_edit).getVisibility());
        click(edit, R.id.tv_save);

        JsonArray saved = robotAreas();
        // One of the two areas was deleted and the other retagged, so the robot keeps exactly one.
        assertEquals(1, saved.size());
        assertEquals("Office", saved.get(0).getAsJsonObject().get("tag").getAsString());
    }

    @Test
    public void aNewAreaWithoutTypedTextOrTappedTagGetsTheDefaultTag() throws Exception {
        AreaEditActivity edit = openEditor();
        // Whitespace-only typed text with no grid tap falls back to the select_init string.
        pickTag(edit, R.id.btn_edit_add, null, "  ");
        assertEquals(edit.getString(R.string.select_init), text(edit, R.id.tv_tag));
        // Typed text wins over grid tile 2, so the tag is "Garage".
        pickTag(edit, R.id.btn_edit_add, 2, "Garage");
        assertEquals("Garage", text(edit, R.id.tv_tag));
        // Two original areas plus two added make four; the last one's id is 4.
        assertEquals(4, mapOf(edit).getSweepArrayList().size());
        assertEquals(4, mapOf(edit).getSweepArrayList().get(3).getId());
    }

    @Test
    public void cornerHandlesAddUpToTenCornersAndTheLastOneRemovesACorner() throws Exception {
        AreaEditActivity edit = openEditor();
        SweepMapSurfaceView map = mapOf(edit);
        pickTag(edit, R.id.btn_edit_add, null, "");
        // This is the live corner list of the new area, so sizes read after each tap see the
        // change.
        ArrayList<Point> corners = map.getSweepArrayList().get(2).getPointArrayList();
        // Each tap on the second-to-last corner adds one: six taps take 4 corners to 10, and the
        // seventh hits the limit and shows the toast.
        for (int i = 0; i < 7; i++) {
            tap(map, corners.get(corners.size() - 2));
        }
        assertEquals(10, corners.size());
        assertEquals(edit.getString(R.string.map_area_edit_add_point_too_much), ShadowToast.getTextOfLatestToast());
        // Tapping the last corner removes it, so 10 becomes 9.
        tap(map, corners.get(corners.size() - 1));
        assertEquals(9, corners.size());
    }

    @Test
    public void theHomeAreaModeTogglesATappedAreasSelection() throws Exception {
        HomepageActivity home = openHome(standIns);
        click(home, R.id.tv_sweep_area_btn);
        SweepMapSurfaceView map = mapOf(home);
        // Type 2 is the value the map view reports once the home area mode is on, with its areas
        // loaded.
        LoopbackStandIns.waitFor(() -> map.getType() == 2 && map.getSweepArrayList() != null);
        SweepArea first = map.getSweepArrayList().get(0), second = map.getSweepArrayList().get(1);
        // The first area starts out selected.
        assertTrue(first.isSelected());

        // A DOWN event alone toggles an area's selection; no UP is needed.
        touch(map, MotionEvent.ACTION_DOWN, centre(second).x, centre(second).y);
        assertTrue(second.isSelected());
        touch(map, MotionEvent.ACTION_DOWN, centre(first).x, centre(first).y);
        assertFalse(first.isSelected());
        assertTrue(second.isSelected());
    }
}
