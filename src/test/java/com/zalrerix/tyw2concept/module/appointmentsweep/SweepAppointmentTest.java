package com.zalrerix.tyw2concept.module.appointmentsweep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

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

import standin.SimRobot;

@RunWith(RobolectricTestRunner.class)
public class SweepAppointmentTest {
    private static final String TAGGED_AREAS = "{\"mapId\":1,\"value\":["
            + "{\"id\":1,\"name\":\"Room 1\",\"tag\":\"Kitchen\",\"active\":\"normal\",\"mode\":\"area\",\"vertexs\":[[0,0],[1000,0],[1000,1000]]},"
            + "{\"id\":2,\"name\":\"Room 2\",\"tag\":\"Bedroom\",\"active\":\"normal\",\"mode\":\"area\",\"vertexs\":[[0,0],[-1000,0],[-1000,1000]]}]}";
    private static final String EVERY_DAY = "[0,1,2,3,4,5,6]";

    private final LoopbackStandIns standIns = new LoopbackStandIns();

    @Before
    public void setUp() throws Exception {
        // a new process: the app's double-click guard (a static) starts cleared, as the clock does
        java.lang.reflect.Field last = CheckFastDoubleClick.class.getDeclaredField("lastClick");
        last.setAccessible(true);
        last.set(null, Long.MIN_VALUE / 2);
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
        robot(21001, "{\"value\":[" + sweep(30600, EVERY_DAY, "[\"Kitchen\"]") + "," + dnd(79200, 21600) + "]}");
        SweepAppointmentFragmentActivity list = openList();

        View row = rows(list, 1).get(0);
        assertEquals("08:30", text(row, R.id.tv_sweep_time));
        assertEquals("Kitchen ", text(row, R.id.tv_area_select));
        assertEquals("Every day ", text(row, R.id.tv_period));
        list.findViewById(R.id.tv_no_sweep).performClick();
        assertEquals("22:00 — 06:00", text(rows(list, 2).get(0), R.id.tv_not_disturb_time));
    }

    @Test
    public void addedTimedCleanWithChosenDaysAndAreasIsSentAndListed() throws Exception {
        robot(21003, TAGGED_AREAS);
        SweepAppointmentFragmentActivity list = openList();
        Intent addIntent = clickAdd(list, 1);
        AddSweepAppointmentActivity add = startAdd(addIntent);
        ((WheelView) add.findViewById(R.id.hour_sweep)).setCurrentItem(7);
        ((WheelView) add.findViewById(R.id.min_sweep)).setCurrentItem(30);
        add.findViewById(R.id.btn_weekday).performClick();
        add.findViewById(R.id.btn_area).performClick();
        Intent tagIntent = LoopbackStandIns.nextStarted(TagSelectActivity.class);
        TagSelectActivity tags = Robolectric.buildActivity(TagSelectActivity.class, tagIntent).setup().visible().get();
        children(tags.findViewById(R.id.recycleView)).get(0).findViewById(R.id.tv_name).performClick();
        tags.findViewById(R.id.confirmTv).performClick();
        forward(tags, add, tagIntent);
        add.findViewById(R.id.btn_add).performClick();
        forward(add, list, addIntent);

        JsonObject saved = robotSchedules().get(0).getAsJsonObject();
        assertEquals(27000, saved.get("startTime").getAsInt());
        assertEquals("[1,2,3,4,5]", saved.get("period").toString());
        assertEquals("[\"Kitchen\"]", saved.get("tagIds").toString());
        assertTrue(saved.get("active").getAsBoolean() && saved.get("unlock").getAsBoolean());
        View row = rows(list, 1).get(0);
        assertEquals("07:30", text(row, R.id.tv_sweep_time));
        assertEquals("Weekdays ", text(row, R.id.tv_period));
    }

    @Test
    public void editUnlockAndDeleteAreEachSentToTheRobot() throws Exception {
        robot(21001, "{\"value\":[" + sweep(30600, EVERY_DAY, "[]") + "," + sweep(36000, EVERY_DAY, "[]") + "]}");
        SweepAppointmentFragmentActivity list = openList();

        rows(list, 1).get(0).performClick();
        Intent editIntent = LoopbackStandIns.nextStarted(AddSweepAppointmentActivity.class);
        assertEquals(0, editIntent.getIntExtra("intent_extra_appointment_position", -1));
        AddSweepAppointmentActivity edit = startAdd(editIntent);
        assertEquals(8, ((WheelView) edit.findViewById(R.id.hour_sweep)).getCurrentItem());
        ((WheelView) edit.findViewById(R.id.hour_sweep)).setCurrentItem(9);
        edit.findViewById(R.id.btn_add).performClick();
        forward(edit, list, editIntent);
        assertEquals(32400, robotSchedules().get(0).getAsJsonObject().get("startTime").getAsInt());
        assertEquals("09:30", text(rows(list, 1).get(0), R.id.tv_sweep_time));

        rows(list, 1).get(1).findViewById(R.id.btn_enabled).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(!robotSchedules().get(1).getAsJsonObject().get("unlock").getAsBoolean());

        rows(list, 1).get(0).performLongClick();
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
        list.findViewById(R.id.tv_no_sweep).performClick();
        Intent addIntent = clickAdd(list, 2);
        assertEquals(2, addIntent.getIntExtra("1", 0));
        AddSweepAppointmentActivity add = startAdd(addIntent);
        ((WheelView) add.findViewById(R.id.hour_start)).setCurrentItem(22);
        ((WheelView) add.findViewById(R.id.hour_end)).setCurrentItem(6);
        ((WheelView) add.findViewById(R.id.min_end)).setCurrentItem(15);
        add.findViewById(R.id.btn_add).performClick();
        forward(add, list, addIntent);

        JsonObject saved = robotSchedules().get(0).getAsJsonObject();
        assertTrue(!saved.get("active").getAsBoolean());
        assertEquals(79200, saved.get("startTime").getAsInt());
        assertEquals(22500, saved.get("endTime").getAsInt());
        assertEquals("22:00 — 06:15", text(rows(list, 2).get(0), R.id.tv_not_disturb_time));
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void timesAreShiftedWhenTheRobotRunsInAnotherTimeZone() throws Exception {
        int robotOffset = TimestampTool.getTimeZoneOffsetSeconds() + 2 * 3600;
        robot(21001, "{\"timeZone\":" + robotOffset / 3600 + ",\"timeZoneSec\":" + robotOffset + ",\"value\":["
                + sweep(30600, EVERY_DAY, "[]") + "," + dnd(79200, 21600) + "]}");
        SweepAppointmentFragmentActivity list = openList();
        View row = rows(list, 1).get(0);
        assertEquals("06:30", text(row, R.id.tv_sweep_time));
        assertEquals("All areas ", text(row, R.id.tv_area_select));
        assertEquals("20:00 — 04:00", text(rows(list, 2).get(0), R.id.tv_not_disturb_time));
    }

    @Test
    public void addStopsAtTenTimedCleansAndOneDoNotDisturb() throws Exception {
        StringBuilder value = new StringBuilder(dnd(0, 3600));
        for (int i = 0; i < 10; i++) {
            value.append(',').append(sweep(i * 3600, EVERY_DAY, "[]"));
        }
        robot(21001, "{\"value\":[" + value + "]}");
        SweepAppointmentFragmentActivity list = openList();
        assertNull(clickAdd(list, 1));
        assertEquals(list.getString(R.string.appointment_sweep_add_too_much), ShadowToast.getTextOfLatestToast());
        assertNull(clickAdd(list, 2));
        assertEquals(list.getString(R.string.appointment_sweep_not_disturb_add_too_much), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addWhileTheRobotIsOfflineOpensNothing() throws Exception {
        SweepAppointmentFragmentActivity list = openList();
        MyApplication.getInstance().getUserData().setOnline(false);
        assertNull(clickAdd(list, 1));
        assertEquals(list.getString(R.string.homepage_robot_offline), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void customDaysComeBackFromTheDayListMondayFirst() throws Exception {
        SweepAppointmentFragmentActivity list = openList();
        Intent addIntent = clickAdd(list, 1);
        AddSweepAppointmentActivity add = startAdd(addIntent);
        add.findViewById(R.id.llayout_custom).performClick();
        Intent dayIntent = LoopbackStandIns.nextStarted(AppointmentSelectActivity.class);
        AppointmentSelectActivity days = Robolectric.buildActivity(AppointmentSelectActivity.class, dayIntent).setup().visible().get();
        List<View> dayRows = children(days.findViewById(R.id.recyclerView_devices));
        assertEquals("Mon", text(dayRows.get(0), R.id.textview));
        for (int i = 0; i < 5; i++) {
            dayRows.get(i).performClick();                 // untick Mon..Fri, Sat and Sun stay
        }
        days.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertEquals("[6, 0]", shadowOf(days).getResultIntent().getIntegerArrayListExtra("extra_period").toString());
        forward(days, add, dayIntent);
        add.findViewById(R.id.btn_add).performClick();
        forward(add, list, addIntent);

        assertEquals("[6,0]", robotSchedules().get(0).getAsJsonObject().get("period").toString());
        assertEquals("Weekend ", text(rows(list, 1).get(0), R.id.tv_period));
    }

    @Test
    public void withoutAreasTheTipLeadsToAreaEditOrBackToTheWholeHouse() throws Exception {
        robot(21003, "{\"mapId\":1,\"value\":[]}");
        SweepAppointmentFragmentActivity list = openList();
        AddSweepAppointmentActivity add = startAdd(clickAdd(list, 1));
        add.findViewById(R.id.btn_area).performClick();
        MyPopUpDialog tip = (MyPopUpDialog) ShadowDialog.getLatestDialog();
        assertEquals(add.getString(R.string.select_area_tip), tip.titleView.getText().toString());
        tip.confirmView.performClick();
        Intent edit = LoopbackStandIns.nextStarted(AreaEditActivity.class);
        assertEquals("appoint", edit.getStringExtra("from"));

        add.findViewById(R.id.btn_area).performClick();
        ((MyPopUpDialog) ShadowDialog.getLatestDialog()).cancelView.performClick();
        add.findViewById(R.id.btn_add).performClick();
        assertEquals(0, result(add).getAsJsonArray("tagIds").size());
    }

    @Test
    public void editingTheTimeKeepsOnlyTheChosenAreas() throws Exception {
        robot(21003, TAGGED_AREAS);
        robot(21001, "{\"value\":[" + sweep(30600, EVERY_DAY, "[\"Bedroom\"]") + "]}");
        SweepAppointmentFragmentActivity list = openList();
        rows(list, 1).get(0).performClick();
        Intent editIntent = LoopbackStandIns.nextStarted(AddSweepAppointmentActivity.class);
        AddSweepAppointmentActivity edit = startAdd(editIntent);
        ((WheelView) edit.findViewById(R.id.hour_sweep)).setCurrentItem(9);
        edit.findViewById(R.id.btn_add).performClick();
        forward(edit, list, editIntent);

        assertEquals("[\"Bedroom\"]", robotSchedules().get(0).getAsJsonObject().get("tagIds").toString());
        assertEquals("Bedroom ", text(rows(list, 1).get(0), R.id.tv_area_select));
    }

    @Test
    public void cancellingTheAreaChoiceGoesBackToTheWholeHouse() throws Exception {
        robot(21003, TAGGED_AREAS);
        SweepAppointmentFragmentActivity list = openList();
        AddSweepAppointmentActivity add = startAdd(clickAdd(list, 1));
        add.findViewById(R.id.btn_area).performClick();
        Intent tagIntent = LoopbackStandIns.nextStarted(TagSelectActivity.class);
        TagSelectActivity tags = Robolectric.buildActivity(TagSelectActivity.class, tagIntent).setup().visible().get();
        children(tags.findViewById(R.id.recycleView)).get(1).findViewById(R.id.tv_name).performClick();
        tags.findViewById(R.id.cancleTv).performClick();
        assertEquals(102, shadowOf(tags).getResultCode());
        forward(tags, add, tagIntent);
        add.findViewById(R.id.btn_add).performClick();
        assertEquals(0, result(add).getAsJsonArray("tagIds").size());
    }

    // ------------------------------------------------------------------ helpers

    /** Signs in, opens the more menu of the home screen and its schedule entry; waits for both lists. */
    private SweepAppointmentFragmentActivity openList() throws Exception {
        Intent li = new Intent(RuntimeEnvironment.getApplication(), com.zalrerix.tyw2concept.module.login.LoginActivity.class).putExtra("login_type", 1);
        com.zalrerix.tyw2concept.module.login.LoginActivity login = Robolectric.buildActivity(com.zalrerix.tyw2concept.module.login.LoginActivity.class, li).setup().get();
        ((TextView) login.findViewById(R.id.tv_area_cold)).setText("+86");
        ((TextView) login.findViewById(R.id.edt_phone)).setText("13800000000");
        ((TextView) login.findViewById(R.id.edt_password)).setText("demo1234");
        System.out.println("XX before toast=" + ShadowToast.getTextOfLatestToast()+" fin="+login.isFinishing()+" next="+shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        login.findViewById(R.id.btn_confirm).performClick();
        System.out.println("XX clicked toast=" + ShadowToast.getTextOfLatestToast()+" fin="+login.isFinishing()+" q="+ShadowLooper.shadowMainLooper().isIdle()+" next="+shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        ShadowLooper.idleMainLooper();
        System.out.println("XX after toast=" + ShadowToast.getTextOfLatestToast()+" fin="+login.isFinishing()+" next="+shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        Intent homeIntent = LoopbackStandIns.nextStarted(HomepageActivity.class);
        System.out.println("XX home=" + homeIntent);
        HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class, homeIntent).setup().get();
        UserData user = MyApplication.getInstance().getUserData();
        ShadowLooper.idleMainLooper();
        System.out.println("XX user=" + user.getUserId() + " dev=" + user.getDevId() + " online=" + user.isOnline() + " sn=" + user.getNowSn() + " toast=" + ShadowToast.getTextOfLatestToast());
        LoopbackStandIns.waitFor(() -> user.isOnline() && user.getNowSn() != null && !user.getNowSn().isEmpty());
        home.findViewById(R.id.iv_more).performClick();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        children(menu.findViewById(R.id.recyclerView)).get(1).performClick();
        Intent intent = LoopbackStandIns.nextStarted(SweepAppointmentFragmentActivity.class);
        SweepAppointmentFragmentActivity list = Robolectric.buildActivity(SweepAppointmentFragmentActivity.class, intent).setup().visible().get();
        LoopbackStandIns.waitFor(() -> tab(list, 1).getAppointments() != null && tab(list, 2).getAppointments() != null);
        return list;
    }

    private static SweepAppointmentFragment tab(Activity list, int type) {
        for (Fragment f : ((SweepAppointmentFragmentActivity) list).getSupportFragmentManager().getFragments()) {
            if (f.getArguments().getInt("type") == type) {
                return (SweepAppointmentFragment) f;
            }
        }
        throw new AssertionError("no tab " + type);
    }

    private static List<View> rows(SweepAppointmentFragmentActivity list, int type) {
        ShadowLooper.idleMainLooper();
        return children(tab(list, type).getView().findViewById(R.id.recycleView));
    }

    /** Clicks the add button of a tab and returns the add screen's intent (null when none opened). */
    private static Intent clickAdd(SweepAppointmentFragmentActivity list, int type) {
        tab(list, type).getView().findViewById(R.id.btn_add).performClick();
        return LoopbackStandIns.nextStarted(AddSweepAppointmentActivity.class);
    }

    private static AddSweepAppointmentActivity startAdd(Intent intent) throws Exception {
        AddSweepAppointmentActivity add = Robolectric.buildActivity(AddSweepAppointmentActivity.class, intent).setup().visible().get();
        ShadowLooper.idleMainLooper();
        return add;
    }

    /** Hands the result the finished screen set back to the screen that started it. */
    private static void forward(Activity finished, Activity caller, Intent request) {
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    private static JsonObject result(Activity add) {
        Intent data = shadowOf(add).getResultIntent();
        assertNotNull(data);
        return new com.google.gson.Gson().toJsonTree(data.getParcelableExtra("intent_extra_appointment")).getAsJsonObject();
    }

    /** Lays a list out and returns its rows. */
    private static List<View> children(View view) {
        ViewGroup group = (ViewGroup) view;
        group.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        group.layout(0, 0, 1080, 4000);
        List<View> list = new java.util.ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            list.add(group.getChildAt(i));
        }
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String sweep(int start, String period, String tags) {
        return "{\"period\":" + period + ",\"startTime\":" + start + ",\"endTime\":0,\"active\":true,\"unlock\":true,\"tagIds\":" + tags + "}";
    }

    private static String dnd(int start, int end) {
        return "{\"period\":" + EVERY_DAY + ",\"startTime\":" + start + ",\"endTime\":" + end + ",\"active\":false,\"unlock\":true}";
    }

    /** Tells the robot something over its own protocol (as the app would), returns its replies. */
    private static List<String> robot(int infoType, String data) {
        JsonObject d = JsonParser.parseString(data).getAsJsonObject();
        d.addProperty("sn", "SN20240001");
        d.addProperty("userId", "u1001");
        return SimRobot.get("SN20240001").handle("{\"connectionType\":1,\"infoType\":" + infoType + ",\"data\":" + d + "}");
    }

    private static JsonArray robotSchedules() {
        JsonObject reply = JsonParser.parseString(robot(21002, "{}").get(0)).getAsJsonObject();
        return reply.getAsJsonObject("data").getAsJsonArray("value");
    }
}
