/*
 * Drives the schedule screens end to end against the loopback servers. Each test feeds areas and
 * schedules straight to the SimRobot for SN20240001, signs in, and opens the schedule list from
 * the home menu. The list has two tabs: type 1 holds timed cleans and type 2 holds do-not-disturb.
 * Results of the add, tag and day screens are handed back with forward, because Robolectric does
 * not deliver them by itself. What the robot stored is read back with robotSchedules. Times are
 * seconds after midnight, so 30600 shows as 08:30.
 */
package com.zalrerix.tyw2concept.module.appointmentsweep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalrerix.tyw2concept.LoopbackStandIns;
import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.javabean.UserData;
import com.zalrerix.tyw2concept.module.application.MyApplication;
import com.zalrerix.tyw2concept.module.areaEdit.AreaEditActivity;
import com.zalrerix.tyw2concept.module.areaEdit.TagSelectActivity;
import com.zalrerix.tyw2concept.module.homepage.HomepageActivity;
import com.zalrerix.tyw2concept.util.CheckFastDoubleClick;
import com.zalrerix.tyw2concept.util.TimestampTool;
import com.zalrerix.tyw2concept.widget.WheelView.WheelView;
import com.zalrerix.tyw2concept.widget.dialog.MyPopUpDialog;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.Cloud;
import standin.SimRobot;

@RunWith(RobolectricTestRunner.class)
public class SweepAppointmentTest {
    /**
     * Two areas on map 1 are tagged Kitchen and Bedroom. In the tag list, row 0 picks Kitchen and
     * row 1 picks Bedroom.
     */
    private static final String TAGGED_AREAS = "{\"mapId\":1,\"value\":["
            + "{\"id\":1,\"name\":\"Room 1\",\"tag\":\"Kitchen\",\"active\":\"normal\",\"mode\":\"area\",\"vertexs\":[[0,0],[1000,0],[1000,1000]]},"
            + "{\"id\":2,\"name\":\"Room 2\",\"tag\":\"Bedroom\",\"active\":\"normal\",\"mode\":\"area\",\"vertexs\":[[0,0],[-1000,0],[-1000,1000]]}]}";
    /**
     * Day numbers run 0 to 6. The tests show 1..5 as "Weekdays" and 6,0 as "Weekend", so 0 is
     * Sunday.
     */
    private static final String EVERY_DAY = "[0,1,2,3,4,5,6]";

    private final LoopbackStandIns standIns = new LoopbackStandIns();

    @Before
    public void setUp() throws Exception {
        // as in a new process: the click guards (statics that outlive a test here) start open
        setStatic(CheckFastDoubleClick.class, "lastClick", Long.MIN_VALUE / 2);
        // ButterKnife's debounce flag is a static that closes on a click and reopens on the next
        // looper turn. Forcing it true keeps a click left pending by an earlier test from
        // swallowing this test's first click.
        setStatic(Class.forName("butterknife.internal.DebouncingOnClickListener"), "enabled", true);
        standIns.start();
    }

    @After
    public void tearDown() {
        standIns.stop();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void listShowsTimedCleansAndDoNotDisturbFromTheRobot() throws Exception {
        robot(21003, TAGGED_AREAS);
        // The timed clean starts at 30600 (8.5 × 3600, shown 08:30) every day in Kitchen. The
        // do-not-disturb entry runs from 79200 (22:00) to 21600 (06:00).
        robot(21001, "{\"value\":[" + sweep(30600, EVERY_DAY, "[\"Kitchen\"]") + "," + dnd(79200, 21600) + "]}");
        SweepAppointmentFragmentActivity list = openList();

        View row = rows(list, 1).get(0);
        assertEquals("08:30", text(row, R.id.tv_sweep_time));
        // Area and period labels end with a space.
        assertEquals("Kitchen ", text(row, R.id.tv_area_select));
        assertEquals("Every day ", text(row, R.id.tv_period));
        // tv_no_sweep switches to the do-not-disturb tab before its row is read.
        click(list.findViewById(R.id.tv_no_sweep));
        assertEquals("22:00 — 06:00", text(rows(list, 2).get(0), R.id.tv_not_disturb_time));
    }

    @Test
    public void addedTimedCleanWithChosenDaysAndAreasIsSentAndListed() throws Exception {
        robot(21003, TAGGED_AREAS);
        SweepAppointmentFragmentActivity list = openList();
        Intent addIntent = clickAdd(list, 1);
        AddSweepAppointmentActivity add = startAdd(addIntent);
        // The new screen's wheels start at 0. Dragging the hour wheel 7 items and the minute wheel
        // 30 gives 7 × 3600 + 30 × 60 = 27000.
        drag(add.findViewById(R.id.hour_sweep), 7);
        drag(add.findViewById(R.id.min_sweep), 30);
        // btn_weekday picks Monday to Friday, which is stored as [1,2,3,4,5].
        click(add.findViewById(R.id.btn_weekday));
        // Because the robot has tagged areas, the area button opens the tag list rather than a
        // tip.
        click(add.findViewById(R.id.btn_area));
        Intent tagIntent = LoopbackStandIns.nextStarted(TagSelectActivity.class);
        TagSelectActivity tags = Robolectric.buildActivity(TagSelectActivity.class, tagIntent).setup().visible().get();
        click(children(tags.findViewById(R.id.recycleView)).get(0).findViewById(R.id.tv_name));
        click(tags.findViewById(R.id.confirmTv));
        // The tag screen finished on confirm; its result reaches the add screen only through
        // forward.
        forward(tags, add, tagIntent);
        click(add.findViewById(R.id.btn_add));
        forward(add, list, addIntent);

        JsonObject saved = robotSchedules().get(0).getAsJsonObject();
        assertEquals(27000, saved.get("startTime").getAsInt());
        assertEquals("[1,2,3,4,5]", saved.get("period").toString());
        assertEquals("[\"Kitchen\"]", saved.get("tagIds").toString());
        // A newly added timed clean is stored with active and unlock both true.
        assertTrue(saved.get("active").getAsBoolean() && saved.get("unlock").getAsBoolean());
        View row = rows(list, 1).get(0);
        assertEquals("07:30", text(row, R.id.tv_sweep_time));
        assertEquals("Weekdays ", text(row, R.id.tv_period));
    }

    @Test
    public void editUnlockAndDeleteAreEachSentToTheRobot() throws Exception {
        // Two every-day schedules exist, at 08:30 and 10:00.
        robot(21001, "{\"value\":[" + sweep(30600, EVERY_DAY, "[]") + "," + sweep(36000, EVERY_DAY, "[]") + "]}");
        SweepAppointmentFragmentActivity list = openList();

        click(rows(list, 1).get(0));
        Intent editIntent = LoopbackStandIns.nextStarted(AddSweepAppointmentActivity.class);
        // Tapping a row opens the add screen in edit mode, with that row's index as an extra.
        assertEquals(0, editIntent.getIntExtra("intent_extra_appointment_position", -1));
        AddSweepAppointmentActivity edit = startAdd(editIntent);
        // 30600 opens with the hour wheel on 8. Moving it to 9 keeps minute 30, so the stored
        // start is 9 × 3600 + 1800 = 34200.
        assertEquals(8, ((WheelView) edit.findViewById(R.id.hour_sweep)).getCurrentItem());
        ((WheelView) edit.findViewById(R.id.hour_sweep)).setCurrentItem(9);
        click(edit.findViewById(R.id.btn_add));
        forward(edit, list, editIntent);
        assertEquals(34200, robotSchedules().get(0).getAsJsonObject().get("startTime").getAsInt());
        assertEquals("09:30", text(rows(list, 1).get(0), R.id.tv_sweep_time));

        // The switch on the second row turns that schedule's unlock off on the robot.
        click(rows(list, 1).get(1).findViewById(R.id.btn_enabled));
        ShadowLooper.idleMainLooper();
        assertTrue(!robotSchedules().get(1).getAsJsonObject().get("unlock").getAsBoolean());

        // A long press opens only a dialog whose first item deletes. The 10:00 entry (36000) is
        // left and becomes the first row.
        longPress(rows(list, 1).get(0));
        assertNull(LoopbackStandIns.nextStarted(AddSweepAppointmentActivity.class));   // only the delete dialog
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowLooper.idleMainLooper();
        JsonArray left = robotSchedules();
        assertEquals(1, left.size());
        assertEquals(36000, left.get(0).getAsJsonObject().get("startTime").getAsInt());
        assertEquals("10:00", text(rows(list, 1).get(0), R.id.tv_sweep_time));
    }

    @Test
    public void doNotDisturbStartAndEndAreSavedAndListed() throws Exception {
        SweepAppointmentFragmentActivity list = openList();
        click(list.findViewById(R.id.tv_no_sweep));
        Intent addIntent = clickAdd(list, 2);
        // The add screen gets the tab type under the extra key "1".
        assertEquals(2, addIntent.getIntExtra("1", 0));
        AddSweepAppointmentActivity add = startAdd(addIntent);
        ((WheelView) add.findViewById(R.id.hour_start)).setCurrentItem(22);
        ((WheelView) add.findViewById(R.id.hour_end)).setCurrentItem(6);
        ((WheelView) add.findViewById(R.id.min_end)).setCurrentItem(15);
        // min_start stays 0. Start 22 × 3600 = 79200 and end 6 × 3600 + 15 × 60 = 22500.
        click(add.findViewById(R.id.btn_add));
        forward(add, list, addIntent);

        JsonObject saved = robotSchedules().get(0).getAsJsonObject();
        // A do-not-disturb entry is stored with active false, unlike a timed clean.
        assertTrue(!saved.get("active").getAsBoolean());
        assertEquals(79200, saved.get("startTime").getAsInt());
        assertEquals(22500, saved.get("endTime").getAsInt());
        assertEquals("22:00 — 06:15", text(rows(list, 2).get(0), R.id.tv_not_disturb_time));
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void timesAreShiftedWhenTheRobotRunsInAnotherTimeZone() throws Exception {
        // The robot's zone is set two hours ahead of this machine's, whatever the local zone is.
        int robotOffset = TimestampTool.getTimeZoneOffsetSeconds() + 2 * 3600;
        // The zone is sent both as whole hours and as seconds.
        robot(21001, "{\"timeZone\":" + robotOffset / 3600 + ",\"timeZoneSec\":" + robotOffset + ",\"value\":["
                + sweep(30600, EVERY_DAY, "[]") + "," + dnd(79200, 21600) + "]}");
        SweepAppointmentFragmentActivity list = openList();
        View row = rows(list, 1).get(0);
        // Robot times are shown two hours earlier here: 08:30 becomes 06:30, and 22:00–06:00
        // becomes 20:00–04:00.
        assertEquals("06:30", text(row, R.id.tv_sweep_time));
        // An empty tagIds list is shown as "All areas".
        assertEquals("All areas ", text(row, R.id.tv_area_select));
        assertEquals("20:00 — 04:00", text(rows(list, 2).get(0), R.id.tv_not_disturb_time));
    }

    @Test
    public void addStopsAtTenTimedCleansAndOneDoNotDisturb() throws Exception {
        // One do-not-disturb entry plus ten timed cleans at hours 0 to 9 fill both tabs to their
        // limits.
        StringBuilder value = new StringBuilder(dnd(0, 3600));
        for (int i = 0; i < 10; i++) {
            value.append(',').append(sweep(i * 3600, EVERY_DAY, "[]"));
        }
        robot(21001, "{\"value\":[" + value + "]}");
        SweepAppointmentFragmentActivity list = openList();
        // null means the add screen was not started; a toast explains the limit instead.
        assertNull(clickAdd(list, 1));
        assertEquals(list.getString(R.string.appointment_sweep_add_too_much), ShadowToast.getTextOfLatestToast());
        assertNull(clickAdd(list, 2));
        assertEquals(list.getString(R.string.appointment_sweep_not_disturb_add_too_much), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addWhileTheRobotIsOfflineOpensNothing() throws Exception {
        SweepAppointmentFragmentActivity list = openList();
        // The robot goes offline in the cloud, and the looper run lets the app see it before the
        // tap.
        Cloud.setOnline("dev1001", false);
        ShadowLooper.idleMainLooper();
        assertNull(clickAdd(list, 1));
        assertEquals(list.getString(R.string.homepage_robot_offline), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void customDaysComeBackFromTheDayListMondayFirst() throws Exception {
        SweepAppointmentFragmentActivity list = openList();
        Intent addIntent = clickAdd(list, 1);
        AddSweepAppointmentActivity add = startAdd(addIntent);
        click(add.findViewById(R.id.llayout_custom));
        Intent dayIntent = LoopbackStandIns.nextStarted(AppointmentSelectActivity.class);
        AppointmentSelectActivity days = Robolectric.buildActivity(AppointmentSelectActivity.class, dayIntent).setup().visible().get();
        List<View> dayRows = children(days.findViewById(R.id.recyclerView_devices));
        assertEquals("Mon", text(dayRows.get(0), R.id.textview));
        // The day list starts at Monday, so unticking the first five rows leaves Saturday and
        // Sunday.
        for (int i = 0; i < 5; i++) {
            click(dayRows.get(i));                 // untick Mon..Fri, Sat and Sun stay
        }
        // Back, not a confirm button, sets the day screen's result. The event argument is null
        // here.
        days.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        // The days come back Saturday first as [6, 0]. ArrayList.toString adds a space, while the
        // stored JSON below has none.
        assertEquals("[6, 0]", shadowOf(days).getResultIntent().getIntegerArrayListExtra("extra_period").toString());
        forward(days, add, dayIntent);
        click(add.findViewById(R.id.btn_add));
        forward(add, list, addIntent);

        assertEquals("[6,0]", robotSchedules().get(0).getAsJsonObject().get("period").toString());
        assertEquals("Weekend ", text(rows(list, 1).get(0), R.id.tv_period));
    }

    @Test
    public void withoutAreasTheTipLeadsToAreaEdit() throws Exception {
        // An empty area list makes the area button show a tip dialog instead of the tag list.
        robot(21003, "{\"mapId\":1,\"value\":[]}");
        SweepAppointmentFragmentActivity list = openList();
        AddSweepAppointmentActivity add = startAdd(clickAdd(list, 1));
        click(add.findViewById(R.id.btn_area));
        MyPopUpDialog tip = (MyPopUpDialog) ShadowDialog.getLatestDialog();
        assertEquals(add.getString(R.string.select_area_tip), tip.titleView.getText().toString());
        // Confirming the tip opens area editing and marks where it came from with "appoint".
        click(tip.confirmView);
        Intent edit = LoopbackStandIns.nextStarted(AreaEditActivity.class);
        assertEquals("appoint", edit.getStringExtra("from"));
    }

    @Test
    public void editingTheTimeKeepsOnlyTheChosenAreas() throws Exception {
        robot(21003, TAGGED_AREAS);
        // The only schedule is tagged Bedroom; changing its hour must not change its areas.
        robot(21001, "{\"value\":[" + sweep(30600, EVERY_DAY, "[\"Bedroom\"]") + "]}");
        SweepAppointmentFragmentActivity list = openList();
        click(rows(list, 1).get(0));
        Intent editIntent = LoopbackStandIns.nextStarted(AddSweepAppointmentActivity.class);
        AddSweepAppointmentActivity edit = startAdd(editIntent);
        ((WheelView) edit.findViewById(R.id.hour_sweep)).setCurrentItem(9);
        click(edit.findViewById(R.id.btn_add));
        forward(edit, list, editIntent);

        assertEquals("[\"Bedroom\"]", robotSchedules().get(0).getAsJsonObject().get("tagIds").toString());
        assertEquals("Bedroom ", text(rows(list, 1).get(0), R.id.tv_area_select));
    }

    @Test
    public void cancellingALaterAreaChoiceGoesBackToTheWholeHouse() throws Exception {
        robot(21003, TAGGED_AREAS);
        SweepAppointmentFragmentActivity list = openList();
        AddSweepAppointmentActivity add = startAdd(clickAdd(list, 1));
        // The first pass picks Bedroom and confirms. The second pass picks Bedroom again and
        // cancels, which clears the choice instead of keeping the earlier one.
        for (int tv : new int[]{R.id.confirmTv, R.id.cancleTv}) {      // choose Bedroom, then reopen and cancel
            click(add.findViewById(R.id.btn_area));
            Intent tagIntent = LoopbackStandIns.nextStarted(TagSelectActivity.class);
            TagSelectActivity tags = Robolectric.buildActivity(TagSelectActivity.class, tagIntent).setup().visible().get();
            click(children(tags.findViewById(R.id.recycleView)).get(1).findViewById(R.id.tv_name));
            click(tags.findViewById(tv));
            forward(tags, add, tagIntent);
        }
        click(add.findViewById(R.id.btn_add));
        // The add screen's own result is read, since it is not forwarded to the list; no tags mean
        // the whole house.
        assertEquals(0, result(add).getAsJsonArray("tagIds").size());
    }

    // ------------------------------------------------------------------ helpers

    /** Signs in, opens the more menu of the home screen and its schedule entry; waits for both lists. */
    private SweepAppointmentFragmentActivity openList() throws Exception {
        HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class, standIns.signIn()).setup().get();
        UserData user = MyApplication.getInstance().getUserData();
        // The robot's status reaches the app on background threads, so the looper is run until the
        // user is online with a serial number.
        LoopbackStandIns.waitFor(() -> user.isOnline() && user.getNowSn() != null && !user.getNowSn().isEmpty());
        click(home.findViewById(R.id.iv_more));
        // 600 ms of looper time let the popup menu appear before its content is read.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The second row of the more menu opens the schedule list.
        click(children(menu.findViewById(R.id.recyclerView)).get(1));
        Intent intent = LoopbackStandIns.nextStarted(SweepAppointmentFragmentActivity.class);
        SweepAppointmentFragmentActivity list = Robolectric.buildActivity(SweepAppointmentFragmentActivity.class, intent).setup().visible().get();
        // Each tab loads its schedules asynchronously; a null list means its reply has not arrived
        // yet.
        LoopbackStandIns.waitFor(() -> tab(list, 1).getAppointments() != null && tab(list, 2).getAppointments() != null);
        return list;
    }

    /**
     * The field is set reflectively on null because it is static; setAccessible opens private
     * fields.
     */
    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        java.lang.reflect.Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** A tap: the click, then the main looper runs (ButterKnife's click guard opens again there). */
    private static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Tabs are told apart by the "type" argument of each fragment, 1 or 2. A missing tab fails the
     * test.
     */
    private static SweepAppointmentFragment tab(Activity list, int type) {
        for (Fragment f : ((SweepAppointmentFragmentActivity) list).getSupportFragmentManager().getFragments()) {
            if (f.getArguments().getInt("type") == type) {
                return (SweepAppointmentFragment) f;
            }
        }
        throw new AssertionError("no tab " + type);
    }

    private static List<View> rows(SweepAppointmentFragmentActivity list, int type) {
        // The looper runs first so that adapter changes still posted are applied before the rows
        // are read.
        ShadowLooper.idleMainLooper();
        return children(tab(list, type).getView().findViewById(R.id.recycleView));
    }

    /** Clicks the add button of a tab and returns the add screen's intent (null when none opened). */
    private static Intent clickAdd(SweepAppointmentFragmentActivity list, int type) {
        click(tab(list, type).getView().findViewById(R.id.btn_add));
        return LoopbackStandIns.nextStarted(AddSweepAppointmentActivity.class);
    }

    private static AddSweepAppointmentActivity startAdd(Intent intent) throws Exception {
        // The looper runs after setup so work the screen posted, such as filling its wheels, is
        // done before the test touches it.
        AddSweepAppointmentActivity add = Robolectric.buildActivity(AddSweepAppointmentActivity.class, intent).setup().visible().get();
        ShadowLooper.idleMainLooper();
        return add;
    }

    /** Hands the result the finished screen set back to the screen that started it. */
    private static void forward(Activity finished, Activity caller, Intent request) {
        // Only a finished screen has a final result. receiveResult then calls the caller's
        // onActivityResult for the request that started it.
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    private static JsonObject result(Activity add) {
        Intent data = shadowOf(add).getResultIntent();
        assertNotNull(data);
        // Gson serializes the fields of the parcelable schedule, so its tagIds can be checked as
        // JSON.
        return new com.google.gson.Gson().toJsonTree(data.getParcelableExtra("intent_extra_appointment")).getAsJsonObject();
    }

    /** Lays a list out and returns its rows. */
    private static List<View> children(View view) {
        ViewGroup group = (ViewGroup) view;
        // A list that has not been laid out may have no row views. 1080 × 4000 px leaves room for
        // all rows, such as ten schedules.
        group.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        group.layout(0, 0, 1080, 4000);
        List<View> list = new java.util.ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            list.add(group.getChildAt(i));
        }
        return list;
    }

    private static void longPress(View row) {
        // Holding the press for one second of looper time passes the long-press timeout before the
        // finger lifts at 1000 ms.
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        row.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Drags a time wheel up by the given number of items and lets go. */
    private static void drag(View wheel, int items) {
        // One item is taken as 2 × 18 sp, truncated to whole pixels. The finger moves up from y =
        // 500 by items × that height, for example by seven heights for hour 7.
        float itemHeight = (int) (android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_SP, 18,
                wheel.getResources().getDisplayMetrics()) * 2);
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 500, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 500 - items * itemHeight, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 500 - items * itemHeight, 0));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String sweep(int start, String period, String tags) {
        // endTime 0 with active true is the form the tests use for a timed clean.
        return "{\"period\":" + period + ",\"startTime\":" + start + ",\"endTime\":0,\"active\":true,\"unlock\":true,\"tagIds\":" + tags + "}";
    }

    private static String dnd(int start, int end) {
        // A do-not-disturb entry runs every day, with active false.
        return "{\"period\":" + EVERY_DAY + ",\"startTime\":" + start + ",\"endTime\":" + end + ",\"active\":false,\"unlock\":true}";
    }

    /** Tells the robot something over its own protocol (as the app would), returns its replies. */
    private static List<String> robot(int infoType, String data) {
        // sn and userId are added to the data, and the message is wrapped with connectionType 1
        // before the robot handles it. All of the robot's replies are returned.
        JsonObject d = JsonParser.parseString(data).getAsJsonObject();
        d.addProperty("sn", "SN20240001");
        d.addProperty("userId", "u1001");
        return SimRobot.get("SN20240001").handle("{\"connectionType\":1,\"infoType\":" + infoType + ",\"data\":" + d + "}");
    }

    private static JsonArray robotSchedules() {
        // An empty 21002 request returns the robot's stored schedules in the data.value of its
        // first reply.
        JsonObject reply = JsonParser.parseString(robot(21002, "{}").get(0)).getAsJsonObject();
        return reply.getAsJsonObject("data").getAsJsonArray("value");
    }
}
