package com.zalrerix.tyw2concept.module.mydevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrerix.tyw2concept.LoopbackStandIns;
import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.javabean.UserData;
import com.zalrerix.tyw2concept.module.application.MyApplication;
import com.zalrerix.tyw2concept.module.configure.DescriptionActivity;
import com.zalrerix.tyw2concept.module.homepage.HomepageActivity;
import com.zalrerix.tyw2concept.widget.dialog.MyInputDialog;
import com.zalrerix.tyw2concept.widget.dialog.MyPopUpDialog;

import java.util.ArrayList;
import java.util.Collections;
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

@RunWith(RobolectricTestRunner.class)
public class DeviceActivity1Test {
    private final LoopbackStandIns standIns = new LoopbackStandIns();
    /**
     * The home screen is kept so a result from the device list can be fed back to it.
     */
    private HomepageActivity home;
    /**
     * The intent that opened the list. It is reused as the request when results go back to home,
     * and to build ResultAtFinish.
     */
    private Intent opened;
    private DeviceActivity1 act;

    @Before
    public void setUp() throws Exception {
        clearStaticState();
        standIns.start();
    }

    /** Drops the network discovery singleton, which would outlive the test bound to its application. */
    public static void clearStaticState() throws Exception {
        // The static field "instance" is nulled by reflection, so its name must match the field in
        // NSDUtil.
        java.lang.reflect.Field f = com.zalrerix.tyw2concept.network.SocketConnect.NSDUtil.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    @After
    public void tearDown() {
        standIns.stop();
    }

    public static void layout(View root) {
        // Measures at an exact 1080px width and at most 4000px height, then lays out. This makes a
        // RecyclerView inside the view create its rows, so getChildAt returns them.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
    }

    /** Signs in and opens "My devices" from the home screen's more menu, as a person does. */
    private void openMyDevices(Runnable signedIn) throws Exception {
        // signIn yields the intent that HomepageActivity is built with; the account test shows
        // that it is null when sign-in fails.
        home = Robolectric.buildActivity(HomepageActivity.class, standIns.signIn()).setup().get();
        UserData user = MyApplication.getInstance().getUserData();
        // Waits until the home screen has picked a current device, so later reads and menu actions
        // have one to work with.
        LoopbackStandIns.waitFor(() -> user.getDevId() != null && !user.getDevId().isEmpty());
        // Runs after sign-in and device loading but before the list opens, so Cloud changes made
        // here show up in the list's first load.
        signedIn.run();
        home.findViewById(R.id.iv_more).performClick();
        // The popup is read only after 600ms of main-looper time have passed.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        layout(pop.getContentView());
        ((RecyclerView) pop.getContentView().findViewById(R.id.recyclerView)).getChildAt(2).performClick();
        opened = LoopbackStandIns.nextStarted(DeviceActivity1.class);
        act = Robolectric.buildActivity(DeviceActivity1.class, opened).setup().visible().get();
        ShadowLooper.idleMainLooper();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Rows as shown: a robot as "name|SN:sn|status", a member as "  name|note". */
    private List<String> rows() {
        // Idling first lets pending loads bind rows, and laying out the decor view then creates
        // the row views that are read below.
        ShadowLooper.idleMainLooper();
        layout(act.getWindow().getDecorView());
        RecyclerView rv = act.findViewById(R.id.recycleView_device);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            // Robot rows are told apart by having a tv_device_name view; all other rows are read
            // as member rows.
            rows.add(row.findViewById(R.id.tv_device_name) != null
                    ? text(row, R.id.tv_device_name) + "|" + text(row, R.id.tv_device_sn) + "|" + text(row, R.id.tv_device_status)
                    : "  " + text(row, R.id.tv_user_name) + "|" + text(row, R.id.tv_user_note));
        }
        return rows;
    }

    private View row(String start) {
        // Row text and child views come from the same children in the same order, so a text index
        // is also a child index.
        List<String> rows = rows();
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).startsWith(start)) {
                return ((RecyclerView) act.findViewById(R.id.recycleView_device)).getChildAt(i);
            }
        }
        throw new AssertionError(start + " not in " + rows);
    }

    /** Opens the row's menu (robot: operation icon, member: edit icon) and picks an item; returns the item count. */
    private int pick(String row, int item) {
        View r = row(row);
        View icon = r.findViewById(R.id.iv_device_operation) != null ? r.findViewById(R.id.iv_device_operation) : r.findViewById(R.id.iv_edit);
        icon.performClick();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The number of menu items is returned so tests can check which menu opened: four for an
        // owned robot, two for a member or a robot shared with this account.
        int count = dialog.getItems().length;
        dialog.clickOnItem(item);
        ShadowLooper.idleMainLooper();
        return count;
    }

    static void input(String value) {
        // Answers whichever MyInputDialog opened last; confirm below does the same for
        // MyPopUpDialog.
        MyInputDialog d = (MyInputDialog) ShadowDialog.getLatestDialog();
        d.edtInput.setText(value);
        d.btnConfirm.performClick();
        ShadowLooper.idleMainLooper();
    }

    static void confirm() {
        ((MyPopUpDialog) ShadowDialog.getLatestDialog()).confirmView.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Fills in the share screen that was opened last and taps share. */
    static AddShareForUserActivity share(String account) {
        // Takes the next AddShareForUserActivity that was started, so a share must have been
        // started from the list before this is called.
        Intent intent = LoopbackStandIns.nextStarted(AddShareForUserActivity.class);
        AddShareForUserActivity share = Robolectric.buildActivity(AddShareForUserActivity.class, intent).setup().get();
        ((TextView) share.findViewById(R.id.edt_input)).setText(account);
        share.findViewById(R.id.btn_share).performClick();
        ShadowLooper.idleMainLooper();
        return share;
    }

    /** The friend account shares its robot "Lent" with the demo account. */
    static Cloud.Device lendARobot() {
        // The robot is added while Cloud is logged in as the friend, under owner 1099002, then
        // shared with the demo phone number in country 86.
        Cloud.login("86", "13900000000", "friend1234");
        Cloud.Device lent = Cloud.addDevice(1099002, "SN20240007", "YOUR_TUYA_PID_1", "Lent", true);
        Cloud.share(1099002, "13800000000", "86", Collections.singletonList(lent.devId));
        return lent;
    }

    private static int friendsShares() {
        // Logs Cloud in as the friend and counts the devices shared with that account.
        Cloud.login("86", "13900000000", "friend1234");
        return Cloud.sharedWithMe().size();
    }

    @Test
    public void listsTheRobotsWithTheirMembersAndReloadsOnPull() throws Exception {
        openMyDevices(() -> Cloud.share(1099001, "13900000000", "86", Collections.singletonList("dev1001")));
        // A robot row comes first and is followed by its members; the owner is listed as
        // 13800000000 with the note Demo.
        assertEquals(List.of("Robot|SN:SN20240001|Online", "  13800000000|Demo", "  13900000000|Friend"), rows());

        Cloud.renameDevice("dev1001", "Kitchen robot");
        Cloud.setOnline("dev1001", false);
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) act.findViewById(R.id.layout_recyclerview_refresh_device)).autoRefresh();
        assertEquals("Kitchen robot|SN:SN20240001|Offline", rows().get(0));
    }

    @Test
    public void sharesARobotWithAnotherAccount() throws Exception {
        openMyDevices(() -> { });
        // Item 1 of the robot menu opens the share screen.
        assertEquals(4, pick("Robot", 1));
        AddShareForUserActivity share = share("13900000000");
        assertTrue(share.isFinishing());
        assertEquals("dev1001", shadowOf(share).getResultIntent().getStringExtra("devId"));
        // The share result is passed back by hand, with the share screen's own intent as the
        // request.
        shadowOf(act).receiveResult(share.getIntent(), shadowOf(share).getResultCode(), shadowOf(share).getResultIntent());
        assertEquals("  13900000000|Friend", rows().get(2));
        assertEquals(1, friendsShares());
    }

    @Test
    public void makesARobotCurrentRenamesDeletesItAndOpensAdding() throws Exception {
        openMyDevices(() -> Cloud.addDevice(1099001, "SN20240009", "YOUR_TUYA_PID_1", "Second", false));
        assertEquals("Second|SN:SN20240009|Offline", rows().get(2));
        // Item 0 makes this robot the current one, so nowSn becomes its serial number.
        pick("Second", 0);
        assertEquals("SN20240009", MyApplication.getInstance().getUserData().getNowSn());
        act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Leaving with the back key after switching robots reports RESULT_DEVICE_CHANGED.
        assertEquals(DeviceActivity1.RESULT_DEVICE_CHANGED, shadowOf(act).getResultCode());
        // Home gets that result with the same request intent and shows the new robot's name.
        shadowOf(home).receiveResult(opened, shadowOf(act).getResultCode(), null);
        ShadowLooper.idleMainLooper();
        assertEquals("Second", ((TextView) home.findViewById(R.id.tv_robot_name)).getText().toString());

        // Item 3 renames and item 2 deletes after a confirmation. The id is read before deleting
        // so that the removal can be checked.
        pick("Second", 3);
        input("Hall robot");
        assertEquals("Hall robot", Cloud.device(MyApplication.getInstance().getUserData().getDevId()).name);
        String id = MyApplication.getInstance().getUserData().getDevId();
        pick("Hall robot", 2);
        confirm();
        assertNull(Cloud.device(id));
        assertEquals(List.of("Robot|SN:SN20240001|Online"), rows());

        // The title bar's right button starts DescriptionActivity.
        act.findViewById(R.id.iv_titlebar_rightbutton).performClick();
        assertTrue(LoopbackStandIns.nextStarted(DescriptionActivity.class) != null);
    }

    @Test
    public void removesAShareAndSetsMemberNotes() throws Exception {
        openMyDevices(() -> Cloud.share(1099001, "13900000000", "86", Collections.singletonList("dev1001")));
        // For a member, item 1 sets the note and item 0 removes the share.
        assertEquals(2, pick("  13900000000", 1));
        input("Buddy");
        assertEquals("Buddy", Cloud.shareUsers("dev1001").get(0).getRemarkName());
        assertEquals("  13900000000|Buddy", rows().get(2));

        // The signed-in user's own row has no menu: its edit icon opens the input directly and
        // sets the account nickname.
        row("  13800000000").findViewById(R.id.iv_edit).performClick();
        input("Boss");
        assertEquals("Boss", Cloud.findAccountByUid("u1001").nickName);

        pick("  13900000000", 0);
        confirm();
        assertEquals(List.of("Robot|SN:SN20240001|Online", "  13800000000|Boss"), rows());
        assertEquals(0, friendsShares());
    }

    @Test
    public void aRobotSharedWithMeShowsItsSharerAndDeletingItLeavesTheShare() throws Exception {
        Cloud.Device lent = lendARobot();
        openMyDevices(() -> { });
        // Tapping the shared-in robot shows its sharer as a member row with a country-code prefix
        // and the manager label. Its edit icon is hidden.
        row("Lent").performClick();
        assertEquals(List.of("Robot|SN:SN20240001|Online", "Lent|SN:SN20240007|Online", "  86-13900000000|Friend"), rows());
        assertEquals(View.INVISIBLE, row("  86-13900000000").findViewById(R.id.iv_edit).getVisibility());
        assertEquals(act.getString(R.string.device_manager), text(row("  86-13900000000"), R.id.tv_user_type));

        // Deleting a shared-in robot removes only the share; the device stays in Cloud.
        assertEquals(2, pick("Lent", 1));
        confirm();
        assertEquals(List.of("Robot|SN:SN20240001|Online"), rows());
        assertTrue(Cloud.sharedWithMe().isEmpty());
        assertTrue(Cloud.device(lent.devId) != null);
    }

    @Test
    public void refusedInputIsToldAndChangesNothing() throws Exception {
        openMyDevices(() -> { });
        pick("Robot", 3);
        // Blank input is refused with a toast, and the robot keeps its name.
        input("  ");
        assertEquals(act.getString(R.string.dialog_input_null), ShadowToast.getTextOfLatestToast());
        assertEquals("Robot", Cloud.device("dev1001").name);

        pick("Robot", 1);
        AddShareForUserActivity share = share("");
        assertEquals(act.getString(R.string.dialog_input_null), ShadowToast.getTextOfLatestToast());
        ((TextView) share.findViewById(R.id.edt_input)).setText("nobody@example.com");
        share.findViewById(R.id.btn_share).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Account does not exist", ShadowToast.getTextOfLatestToast());
        assertFalse(share.isFinishing());
        assertTrue(Cloud.shareUsers("dev1001").isEmpty());
    }

    @Test
    public void leavingReportsWhetherTheCurrentRobotChanged() throws Exception {
        openMyDevices(() -> { });
        // Picking the robot that is already current reports RESULT_DEVICE_UNCHANGED on back.
        pick("Robot", 0);
        act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(DeviceActivity1.RESULT_DEVICE_UNCHANGED, shadowOf(act).getResultCode());

        // A second instance opened with the same intent is left through the title-bar back button
        // and is expected to report RESULT_DEVICE_CHANGED.
        ResultAtFinish again = Robolectric.buildActivity(ResultAtFinish.class, opened).setup().get();
        again.findViewById(R.id.iv_titlebar_back).performClick();
        assertEquals(DeviceActivity1.RESULT_DEVICE_CHANGED, (int) again.result);
    }

    /** Keeps the result as the caller gets it: the one set when finish() is first called. */
    public static class ResultAtFinish extends DeviceActivity1 {
        /**
         * Stays null until the first finish(); later calls keep the first value.
         */
        Integer result;

        @Override
        public void finish() {
            if (result == null) {
                result = shadowOf(this).getResultCode();
            }
            super.finish();
        }
    }
}
