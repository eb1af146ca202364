package com.zalrerix.tyw2concept.module.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalrerix.tyw2concept.LoopbackStandIns;
import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.module.application.MyApplication;
import com.zalrerix.tyw2concept.module.configure.DescriptionActivity;
import com.zalrerix.tyw2concept.module.login.LoginActivity;
import com.zalrerix.tyw2concept.module.sweep.SweepMapSurfaceView;
import com.zalrerix.tyw2concept.util.CheckFastDoubleClick;
import com.zalrerix.tyw2concept.util.CoordinateConversionUtil;
import com.zalrerix.tyw2concept.widget.dialog.MyPopUpDialog;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.Cloud;
import standin.SimRobot;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomepageActivityTest {
    private static final String SN = "SN20240001";
    private final LoopbackStandIns standIns = new LoopbackStandIns();
    private HomepageActivity home;

    @Before
    public void setUp() throws Exception {
        standIns.start();
        // the tap guards keep their times in static fields, which outlive a test while the clock restarts
        for (String name : new String[]{"lastClick", "lastBack", "lastRequest"}) {
            Field field = CheckFastDoubleClick.class.getDeclaredField(name);
            field.setAccessible(true);
            field.setLong(null, -10000);
        }
        Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    @After
    public void tearDown() {
        standIns.stop();
    }

    @Test
    public void loadShowsTheRobotItsSerialAndItsStatus() throws Exception {
        open(standIns.signIn());
        shows(R.id.tv_robot_status, R.string.homepage_robot_status_fullcharge);
        assertEquals("Robot", text(R.id.tv_robot_name));
        assertEquals("100", text(R.id.tv_battery));
        assertEquals("0", text(R.id.tv_sweep_time));
        assertEquals("0", text(R.id.tv_sweep_area));
        assertEquals(SN, MyApplication.getInstance().getUserData().getNowSn());
        assertEquals(View.GONE, home.findViewById(R.id.tv_add).getVisibility());
    }

    @Test
    public void withoutRobotAddOpensTheSetUpAndOfflineRobotShowsOfflineWithItsCloudMap() throws Exception {
        open(signIn("13900000000", "friend1234"));
        shows(R.id.tv_robot_status, R.string.homepage_no_device);
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_add).getVisibility());
        click(R.id.tv_add);
        assertEquals(50, startedForResult(DescriptionActivity.class).requestCode);

        Cloud.setOnline("dev1001", false);
        open(standIns.signIn());
        shows(R.id.tv_robot_status, R.string.homepage_robot_status_offline);
        LoopbackStandIns.waitFor(() -> map().getSweepMap() != null);
        assertEquals(140, map().getSweepMap().getWidth());
    }

    @Test
    public void liveMapShowsFloorPathChargerAndRobot() throws Exception {
        open(standIns.signIn());
        click(R.id.tv_sweep_total);
        LoopbackStandIns.waitFor(() -> map().getSweepMap() != null);
        SimRobot.get(SN).fastForward(60000);
        click(R.id.btn_start_sweep);
        shows(R.id.tv_start_robot, R.string.homepage_continue_robot);
        JsonObject status = robot(20001, 20001);
        JsonArray path = robot(21011, 21011).getAsJsonArray("posArray");
        assertTrue(path.size() > 2);
        Point a = point(path.get(0).getAsJsonArray()), b = point(path.get(1).getAsJsonArray());
        Point onPath = new Point((a.x + b.x) / 2, (a.y + b.y) / 2);
        LoopbackStandIns.waitFor(() -> near(pixel(render(), onPath, 2), 0xFF90CAF9));
        Bitmap shot = render();
        // wall column at x -3000..-2950 (cell 10), unknown space left of it shows the background
        assertTrue(near(pixel(shot, new Point(-2975, 0), 0), 0xFF5A5A6A));
        assertTrue(near(pixel(shot, new Point(-3300, 0), 0), home.getColor(R.color.main_color)));
        assertTrue(near(pixel(shot, new Point(-1500, -1900), 0), centre(R.drawable.view_map_battery_position)));
        assertTrue(near(pixel(shot, point(status.getAsJsonArray("pos")), 0), centre(R.drawable.view_map_robot_position)));
    }

    @Test
    public void wholeCleanPauseContinueAndDockChangeTheRobotsMode() throws Exception {
        open(standIns.signIn());
        shows(R.id.tv_robot_status, R.string.homepage_robot_status_fullcharge);
        click(R.id.tv_sweep_total);
        shows(R.id.tv_robot_status, R.string.homepage_robot_status_mop_totla);
        assertEquals("sweep", mode());
        click(R.id.btn_start_sweep);
        shows(R.id.tv_robot_status, R.string.homepage_robot_status_pause);
        shows(R.id.tv_start_robot, R.string.homepage_continue_robot);
        assertEquals("pause", mode());
        click(R.id.btn_start_sweep);
        shows(R.id.tv_start_robot, R.string.homepage_pause_robot);
        assertEquals("sweep", mode());
        click(R.id.btn_charge);
        confirm();
        shows(R.id.tv_robot_status, R.string.homepage_robot_status_backcharge);
        assertEquals("backcharge", mode());
        click(R.id.btn_charge);
        shows(R.id.tv_robot_status, R.string.homepage_robot_status_idle);
        assertEquals("idle", mode());
    }

    @Test
    public void pointModeCleansTheFlagAndAreaModeTheAreasPickedOnTheMap() throws Exception {
        open(standIns.signIn());
        shows(R.id.tv_robot_status, R.string.homepage_robot_status_fullcharge);
        click(R.id.tv_sweep_point);
        assertEquals(1, map().getType());
        click(R.id.btn_start_sweep);
        shows(R.id.tv_robot_status, R.string.homepage_robot_status_mop_point);
        assertEquals("point", robot(20001, 20001).get("subMode").getAsString());

        click(R.id.tv_sweep_area_btn);
        confirm();
        assertEquals("pause", mode());
        LoopbackStandIns.waitFor(() -> map().getSweepArrayList() != null);
        tap(new Point(-1225, 0));
        tap(new Point(1750, 0));
        click(R.id.btn_start_sweep);
        shows(R.id.tv_robot_status, R.string.homepage_robot_status_mop_area);
        JsonArray cleaning = robot(21014, 20002).getAsJsonArray("cleanArea");
        assertEquals(1, cleaning.size());
        assertEquals(2, cleaning.get(0).getAsJsonObject().get("id").getAsInt());
    }

    @Test
    public void suctionWaterMopPathAndUvChoicesReachTheRobotAndShow() throws Exception {
        open(standIns.signIn());
        shows(R.id.tv_robot_status, R.string.homepage_robot_status_fullcharge);
        click(R.id.btn_wind_power);
        choose(R.id.menu1);
        LoopbackStandIns.waitFor(() -> same(((android.widget.ImageView) home.findViewById(R.id.iv_wind_power)).getDrawable(), R.drawable.button_homepage_wind_power_3));
        assertEquals("strong", robot(20001, 20001).get("workNoisy").getAsString());
        click(R.id.iv_water);
        choose(R.id.menu1);
        LoopbackStandIns.waitFor(() -> same(((TextView) home.findViewById(R.id.iv_water)).getCompoundDrawables()[1], R.drawable.homepage_water_lv3));
        assertEquals(3, robot(20001, 20001).get("water").getAsInt());
        click(R.id.tv_drap_mode);
        choose(R.id.y_rl);
        shows(R.id.tv_drap_mode, R.string.drag_y);
        assertEquals(1, robot(20001, 20001).get("pathType").getAsInt());
        click(R.id.tv_uv_mode);
        choose(R.id.tv_uv_on);
        shows(R.id.tv_uv_mode, R.string.uv_on);
        assertEquals(1, robot(20001, 20001).get("uvMode").getAsInt());
    }

    // ---- helpers

    /** Signs in on the login screen as a person would and returns the intent of the home screen. */
    private static Intent signIn(String phone, String password) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("login_type", 1);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((TextView) login.findViewById(R.id.tv_area_cold)).setText("+86");
        ((TextView) login.findViewById(R.id.edt_phone)).setText(phone);
        ((TextView) login.findViewById(R.id.edt_password)).setText(password);
        login.findViewById(R.id.btn_confirm).performClick();
        ShadowLooper.idleMainLooper();
        return LoopbackStandIns.nextStarted(HomepageActivity.class);
    }

    /** Starts the home screen; as on a device, its map surface exists before the first reply comes. */
    private HomepageActivity open(Intent intent) {
        ActivityController<HomepageActivity> controller = Robolectric.buildActivity(HomepageActivity.class, intent).create();
        home = controller.get();
        View decor = home.getWindow().getDecorView();
        int w = home.getResources().getDisplayMetrics().widthPixels, h = home.getResources().getDisplayMetrics().heightPixels;
        decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, w, h);
        map().surfaceCreated(map().getHolder());
        controller.start().postCreate(null).resume().visible();
        return home;
    }

    /** The next screen started for a result, past the permission requests. */
    private ShadowActivity.IntentForResult startedForResult(Class<?> cls) {
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(home).getNextStartedActivityForResult()) != null) {
            if (next.intent.getComponent() != null && cls.getName().equals(next.intent.getComponent().getClassName())) {
                return next;
            }
        }
        throw new AssertionError(cls.getSimpleName() + " not started");
    }

    private SweepMapSurfaceView map() {
        return (SweepMapSurfaceView) ((FrameLayout) home.findViewById(R.id.flayout_map)).getChildAt(0);
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private void shows(int id, int string) throws Exception {
        LoopbackStandIns.waitFor(() -> home.getString(string).equals(text(id)));
    }

    /** A tap a second after the last one (the screen drops taps that come too fast). */
    private void click(int id) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        home.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The data of the robot's answer (of type answer) to a request of the given type. */
    private static JsonObject robot(int request, int answer) {
        for (String reply : SimRobot.get(SN).handle("{\"infoType\":" + request + ",\"data\":{\"sn\":\"" + SN + "\"}}")) {
            JsonObject o = JsonParser.parseString(reply).getAsJsonObject();
            if (o.get("infoType").getAsInt() == answer) {
                return o.getAsJsonObject("data");
            }
        }
        throw new AssertionError("no answer " + answer);
    }

    private static String mode() {
        return robot(20001, 20001).get("mode").getAsString();
    }

    /** Confirms the question the screen shows. */
    private void confirm() {
        MyPopUpDialog dialog = (MyPopUpDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.confirmView.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Picks an entry of the menu that popped up last. */
    private void choose(int id) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A tap on the map at the map point p. */
    private void tap(Point p) {
        Point px = CoordinateConversionUtil.pointToPixel(p, map().getSweepMap(), map().getMapScale(), map().getMapOriginPoint());
        map().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, px.x, px.y, 0));
        map().dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, px.x, px.y, 0));
    }

    private boolean same(Drawable shown, int drawable) {
        return shown != null && shown.getConstantState() == home.getDrawable(drawable).getConstantState();
    }

    private static Point point(JsonArray xy) {
        return new Point(xy.get(0).getAsInt(), xy.get(1).getAsInt());
    }

    private Bitmap render() {
        Bitmap bitmap = Bitmap.createBitmap(map().getWidth(), map().getHeight(), Bitmap.Config.ARGB_8888);
        map().draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The colour nearest to want within r pixels of the map point p, or the one at p. */
    private int pixel(Bitmap bitmap, Point p, int r) {
        Point px = CoordinateConversionUtil.pointToPixel(p, map().getSweepMap(), map().getMapScale(), map().getMapOriginPoint());
        int best = bitmap.getPixel(px.x, px.y);
        for (int dy = -r; dy <= r; dy++) {
            if (near(bitmap.getPixel(px.x, px.y + dy), 0xFF90CAF9)) {
                best = bitmap.getPixel(px.x, px.y + dy);
            }
        }
        return best;
    }

    private int centre(int drawable) {
        Bitmap icon = ((BitmapDrawable) home.getDrawable(drawable)).getBitmap();
        return icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
    }

    private static boolean near(int a, int b) {
        for (int shift = 0; shift < 32; shift += 8) {
            if (Math.abs((a >> shift & 255) - (b >> shift & 255)) > 24) {
                return false;
            }
        }
        return true;
    }
}
