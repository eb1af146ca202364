/*
 * Drives the device screens in Robolectric against the loopback API that LoopbackStandIns starts:
 * the device pager activities, the operation screen, the change screen and the bind screen. Each
 * test checks both what the screens show and what Cloud holds afterwards. Helpers start
 * activities, then read RecyclerView rows, a ViewPager page or the status label into strings. The
 * screens load asynchronously, so checks poll with LoopbackStandIns.waitFor. Each screen is built
 * on its own, so the tests pass results between them by hand with receiveResult.
 */
package com.zalrerix.tyw2concept.module.mydevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zalrerix.tyw2concept.LoopbackStandIns;
import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.module.application.MyApplication;
import com.zalrerix.tyw2concept.module.configure.DescriptionActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.Cloud;

/** The HTTP device screens against the loopback API (standin.ApiServer). */
@RunWith(RobolectricTestRunner.class)
public class HttpDeviceScreensTest {
    /**
     * JUnit 4 creates a fresh test instance for each test method, so each test gets its own
     * loopback server, which tearDown stops.
     */
    private final LoopbackStandIns standIns = new LoopbackStandIns();

    @Before
    public void setUp() throws Exception {
        // Resets static state through DeviceActivity1Test's helper before the server starts, so no
        // state left by an earlier test carries into this one.
        DeviceActivity1Test.clearStaticState();
        // The server must be running before signIn, which goes through it; every test in this
        // class expects a signed-in user.
        standIns.start();
        standIns.signIn();
    }

    @After
    public void tearDown() {
        standIns.stop();
    }

    /**
     * Builds the activity from an explicit intent to its own class and runs it through setup, so
     * its views exist and can be clicked.
     */
    private static <T extends Activity> T start(Class<T> cls) {
        return Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls)).setup().visible().get();
    }

    /**
     * Used with an intent captured from an earlier screen, so that screen's extras reach the new
     * activity.
     */
    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().visible().get();
    }

    /** The rows of a RecyclerView: the texts of the given views, joined by "|"; invisible views are left out. */
    private static List<String> rows(Activity act, int list, int... ids) {
        // Runs pending main-looper tasks so adapter updates posted by callbacks are applied before
        // the rows are read.
        ShadowLooper.idleMainLooper();
        // Without a layout pass the RecyclerView has no attached children, and the loop below
        // would find no rows.
        DeviceActivity1Test.layout(act.getWindow().getDecorView());
        RecyclerView rv = act.findViewById(list);
        List<String> rows = new ArrayList<>();
        // Reads only attached children, which are the rows laid out on screen, not every adapter
        // item.
        for (int i = 0; i < rv.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            for (int id : ids) {
                View v = rv.getChildAt(i).findViewById(id);
                // Each id adds one field and a trailing bar. For example, a visible name, a hidden
                // type and a visible delete icon give "name||[x]|".
                row.append(v.getVisibility() != View.VISIBLE ? "" : v instanceof TextView ? ((TextView) v).getText() : "[x]").append('|');
            }
            rows.add(row.toString());
        }
        return rows;
    }

    private static List<String> members(Activity act) {
        // Member rows are read as name, type label and delete icon. An owner reads "name|Owner||"
        // and a removable member "name||[x]|".
        return rows(act, R.id.recycleView_device, R.id.tv_user_name, R.id.tv_user_type, R.id.iv_delete);
    }

    private static String page(FragmentActivity act, int i) {
        // Asks the pager's adapter for the fragment at position i and reads that fragment's name
        // and serial fields, joined by a bar.
        DeviceFragment f = (DeviceFragment) ((ViewPager) act.findViewById(R.id.viewPager)).getAdapter().instantiateItem(act.findViewById(R.id.viewPager), i);
        return f.tvDeviceName.getText() + "|" + f.tvDeviceSn.getText();
    }

    private static String status(Activity act) {
        return ((TextView) act.findViewById(R.id.tv_robot_status)).getText().toString();
    }

    private static void toast(String text) throws Exception {
        // Polls until the latest toast has exactly this text, because the toast follows an
        // asynchronous API call.
        LoopbackStandIns.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Holds the checks shared by both pager activities. Page 0 is the seeded robot, with its owner
     * and one removable member, and page 1 is an offline second robot with only its owner. Each
     * page switch reloads members and status, so every switch waits for the new row count. The
     * helper ends back on page 0 with two member rows, so callers can act on them.
     */
    private static FragmentActivity pagesOf(Class<? extends FragmentActivity> cls) throws Exception {
        FragmentActivity act = start(cls);
        ViewPager pager = act.findViewById(R.id.viewPager);
        LoopbackStandIns.waitFor(() -> members(act).size() == 2);
        assertEquals(List.of("86-13800000000|Owner||", "86-13900000000||[x]|"), members(act));
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Robot|SN20240001", page(act, 0));
        assertEquals("Online", status(act));
        // Moving to page 1 makes the screen load that robot's members and status.
        pager.setCurrentItem(1);
        LoopbackStandIns.waitFor(() -> members(act).size() == 1);
        assertEquals("Second|SN20240009", page(act, 1));
        assertEquals("Offline", status(act));
        pager.setCurrentItem(0);
        LoopbackStandIns.waitFor(() -> members(act).size() == 2);
        return act;
    }

    @Test
    public void devicePagesShowTheRobotsWithTheirMembersAndOwnersRemoveMembers() throws Exception {
        // Sharing the seeded robot with a second account gives page 0 a removable member, and the
        // offline robot added next becomes page 1.
        Cloud.share(1099001, "13900000000", "86", Collections.singletonList("dev1001"));
        Cloud.addDevice(1099001, "SN20240009", "YOUR_TUYA_PID_1", "Second", false);
        // Both activity classes must pass the same checks; only the second activity is kept for
        // the removal.
        pagesOf(DeviceActivity.class);
        FragmentActivity act = pagesOf(DeviceActivity2.class);
        ((RecyclerView) act.findViewById(R.id.recycleView_device)).getChildAt(1).findViewById(R.id.iv_delete).performClick();
        DeviceActivity1Test.confirm();
        LoopbackStandIns.waitFor(() -> members(act).size() == 1);
        // The removal reached the server: the robot has no share users left.
        assertTrue(Cloud.shareUsers("dev1001").isEmpty());
    }

    @Test
    public void operationScreenRenamesSharesAndOpensAdding() throws Exception {
        DeviceActivity devices = start(DeviceActivity.class);
        LoopbackStandIns.waitFor(() -> members(devices).size() == 1);
        devices.findViewById(R.id.iv_device_operation).performClick();
        // The click only starts an intent. The test captures it and builds the operation screen
        // from it, and hands results back against the same intent.
        Intent opIntent = LoopbackStandIns.nextStarted(DeviceOperationActivity.class);
        DeviceOperationActivity op = start(DeviceOperationActivity.class, opIntent);

        op.findViewById(R.id.llayout_rename).performClick();
        DeviceActivity1Test.input("Hall robot");
        toast("Renamed successfully");
        assertEquals("Hall robot", Cloud.device("dev1001").name);
        // A rename ends with result code 35. Handing that code back makes the device screen show
        // the new name on page 0.
        assertEquals(35, shadowOf(op).getResultCode());
        shadowOf(devices).receiveResult(opIntent, 35, shadowOf(op).getResultIntent());
        assertEquals("Hall robot|SN20240001", page(devices, 0));

        // Lets the rename's remaining posted work run before the next click.
        ShadowLooper.idleMainLooper();
        op.findViewById(R.id.llayout_share).performClick();
        AddShareForUserActivity share = DeviceActivity1Test.share("friend@example.com");
        assertEquals(DeviceActivity1.RESULT_DEVICE_CHANGED, shadowOf(share).getResultCode());
        // The operation screen turns the share screen's device-changed result into its own code
        // 33. The device screen answers code 33 by reloading its members, now two.
        shadowOf(op).receiveResult(share.getIntent(), shadowOf(share).getResultCode(), shadowOf(share).getResultIntent());
        assertEquals(33, shadowOf(op).getResultCode());
        shadowOf(devices).receiveResult(opIntent, 33, null);
        LoopbackStandIns.waitFor(() -> members(devices).size() == 2);

        op.findViewById(R.id.llayout_add).performClick();
        // The add entry only starts DescriptionActivity; the test checks that this intent was
        // started.
        assertNotNull(LoopbackStandIns.nextStarted(DescriptionActivity.class));
    }

    @Test
    public void operationScreenSwitchesToAndDeletesARobot() throws Exception {
        Cloud.addDevice(1099001, "SN20240009", "YOUR_TUYA_PID_1", "Second", false);
        DeviceActivity devices = start(DeviceActivity.class);
        LoopbackStandIns.waitFor(() -> members(devices).size() == 1);
        ((ViewPager) devices.findViewById(R.id.viewPager)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        devices.findViewById(R.id.iv_device_operation).performClick();
        Intent opIntent = LoopbackStandIns.nextStarted(DeviceOperationActivity.class);
        DeviceOperationActivity op = start(DeviceOperationActivity.class, opIntent);
        // Switching ends with code 32 and leaves the second robot's serial as the current one in
        // the app's user data.
        op.findViewById(R.id.llayout_change).performClick();
        LoopbackStandIns.waitFor(op::isFinishing);
        assertEquals(32, shadowOf(op).getResultCode());
        assertEquals("SN20240009", MyApplication.getInstance().getUserData().getNowSn());

        // The same captured intent reopens the operation screen for the delete.
        op = start(DeviceOperationActivity.class, opIntent);
        op.findViewById(R.id.llayout_delete).performClick();
        DeviceActivity1Test.confirm();
        LoopbackStandIns.waitFor(op::isFinishing);
        // Code 34 means deleted, and the robot is gone from Cloud.
        assertEquals(34, shadowOf(op).getResultCode());
        assertNull(Cloud.deviceBySn("SN20240009"));
        // Given code 34, the device screen falls back to the remaining robot. It shrinks the pager
        // to one page and sets its own result to resultRefreshCode.
        shadowOf(devices).receiveResult(opIntent, 34, null);
        LoopbackStandIns.waitFor(() -> "SN20240001".equals(MyApplication.getInstance().getUserData().getNowSn()));
        assertEquals(1, ((ViewPager) devices.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertEquals(DeviceActivity.resultRefreshCode, shadowOf(devices).getResultCode());
    }

    @Test
    public void changeScreenRenamesDeletesAndSwitchesRobots() throws Exception {
        Cloud.addDevice(1099001, "SN20240009", "YOUR_TUYA_PID_1", "Second", false);
        // Three robots in all; status in the rows follows the online flag passed here, so Second
        // is the only offline one.
        Cloud.addDevice(1099001, "SN20240010", "YOUR_TUYA_PID_1", "Third", true);
        ChangeDeviceActivity act = start(ChangeDeviceActivity.class);
        LoopbackStandIns.waitFor(() -> rows(act, R.id.recycleView, R.id.tv_device_name).size() == 3);
        // Each row reads as name, "SN:" plus serial, and status.
        assertEquals(List.of("Robot|SN:SN20240001|Online|", "Second|SN:SN20240009|Offline|", "Third|SN:SN20240010|Online|"),
                rows(act, R.id.recycleView, R.id.tv_device_name, R.id.tv_device_sn, R.id.tv_device_status));

        RecyclerView rv = act.findViewById(R.id.recycleView);
        // A long press opens a list dialog. Item 1 renames, and item 0, used below on row 2,
        // deletes.
        rv.getChildAt(0).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        DeviceActivity1Test.input("Hall robot");
        // With only the name id, a row reads "Hall robot|".
        LoopbackStandIns.waitFor(() -> rows(act, R.id.recycleView, R.id.tv_device_name).get(0).equals("Hall robot|"));
        rv.getChildAt(2).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        LoopbackStandIns.waitFor(() -> rows(act, R.id.recycleView, R.id.tv_device_name).size() == 2);
        assertNull(Cloud.deviceBySn("SN20240010"));

        // Third is gone, so row 1 is Second. Selecting it and pressing the title bar button
        // finishes with RESULT_DEVICE_CHANGED and makes Second current.
        rv.getChildAt(1).performClick();
        act.findViewById(R.id.tv_titlebar_rightbutton).performClick();
        LoopbackStandIns.waitFor(act::isFinishing);
        assertEquals(DeviceActivity1.RESULT_DEVICE_CHANGED, shadowOf(act).getResultCode());
        assertEquals("SN20240009", MyApplication.getInstance().getUserData().getNowSn());
    }

    @Test
    public void bindScreenBindsTheRobotWaitingBySerial() throws Exception {
        ChangeDeviceActivity change = start(ChangeDeviceActivity.class);
        change.findViewById(R.id.tv_build_device).performClick();
        BindDeviceActivity bind = start(BindDeviceActivity.class, LoopbackStandIns.nextStarted(BindDeviceActivity.class));
        ((TextView) bind.findViewById(R.id.edt_sn)).setText("SN20249999");
        bind.findViewById(R.id.btn_build).performClick();
        toast("Device not found, please check the SN");
        ((TextView) bind.findViewById(R.id.edt_sn)).setText(" SN20240002 ");
        bind.findViewById(R.id.btn_build).performClick();
        toast("绑定成功");
        // The robot now belongs to the signed-in user's home.
        assertEquals(1099001, Cloud.deviceBySn("SN20240002").homeId);
        // Pressing again with the same serial is refused as already bound.
        bind.findViewById(R.id.btn_build).performClick();
        toast("This device is already bound to your account");
    }

    @Test
    public void aRobotSharedWithMeListsItsOwnerAndItsOperationsOnlyLeaveTheShare() throws Exception {
        // lendARobot makes a robot lent to an account. After the login, DeviceActivity2 shows the
        // borrowed robot as its second page.
        Cloud.Device lent = DeviceActivity1Test.lendARobot();
        Cloud.login("86", "13800000000", "demo1234");
        DeviceActivity2 act = start(DeviceActivity2.class);
        LoopbackStandIns.waitFor(() -> members(act).size() == 1);
        ((ViewPager) act.findViewById(R.id.viewPager)).setCurrentItem(1);
        LoopbackStandIns.waitFor(() -> members(act).size() == 2);
        // On a borrowed robot the owner row comes first. The signed-in user's own row has no type
        // label and no delete icon.
        assertEquals(List.of("86-13900000000|Owner||", "86-13800000000|||"), members(act));

        act.findViewById(R.id.iv_device_operation).performClick();
        DeviceOperationActivity op = start(DeviceOperationActivity.class, LoopbackStandIns.nextStarted(DeviceOperationActivity.class));
        // Share and rename are hidden for a robot the user does not own.
        assertEquals(View.GONE, op.findViewById(R.id.llayout_share).getVisibility());
        assertEquals(View.GONE, op.findViewById(R.id.llayout_rename).getVisibility());
        // Delete here only ends the share: sharedWithMe becomes empty while the robot itself still
        // exists in Cloud.
        op.findViewById(R.id.llayout_delete).performClick();
        DeviceActivity1Test.confirm();
        LoopbackStandIns.waitFor(op::isFinishing);
        assertTrue(Cloud.sharedWithMe().isEmpty());
        assertNotNull(Cloud.device(lent.devId));
    }
}
