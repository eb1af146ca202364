package com.zalrerix.tyw2concept.module;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalrerix.tyw2concept.LoopbackStandIns;
import com.zalrerix.tyw2concept.javabean.UserData;
import com.zalrerix.tyw2concept.module.application.MyApplication;
import com.zalrerix.tyw2concept.module.homepage.HomepageActivity;
import com.zalrerix.tyw2concept.network.SocketConnect.SocketPackageManager;
import com.zalrerix.tyw2concept.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import standin.Cloud;
import standin.SimRobot;

/** Shared steps of the robot settings and tools tests: the signed-in home screen, its menu, the robot. */
public final class Screens9 {
    public static final String SN = "SN20240001", DEV = "dev1001";

    /** Signs in and waits until the home screen has the seeded robot online. */
    public static HomepageActivity home(LoopbackStandIns standIns) throws Exception {
        HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class, standIns.signIn()).setup().get();
        final UserData user = MyApplication.getInstance().getUserData();
        LoopbackStandIns.waitFor(() -> user.isOnline() && SN.equals(user.getNowSn()));
        ShadowLooper.idleMainLooper();
        return home;
    }

    /** Picks a home menu option and shows the screen it starts. */
    public static <A extends Activity> A open(HomepageActivity home, int option, Class<A> cls) {
        home.onAdapterClick(option);
        return next(cls);
    }

    /** Shows the screen of the next started intent of that class. */
    public static <A extends Activity> A next(Class<A> cls) {
        Intent intent = LoopbackStandIns.nextStarted(cls);
        if (intent == null) {
            throw new AssertionError(cls.getSimpleName() + " was not started");
        }
        A a = Robolectric.buildActivity(cls, intent).setup().visible().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    /** Clicks a view and lets the main looper run (ButterKnife takes one click per looper turn). */
    public static void click(android.view.View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    public static String text(Activity screen, int id) {
        return ((android.widget.TextView) screen.findViewById(id)).getText().toString();
    }

    /** The data of the robot's first reply to a command sent to it directly. */
    public static JsonObject reply(String command) {
        return JsonParser.parseString(SimRobot.get(SN).handle(command).get(0)).getAsJsonObject().getAsJsonObject("data");
    }

    /** The simulated robot's status (its 20001 reply to a status request). */
    public static JsonObject robot() {
        for (String reply : SimRobot.get(SN).handle(SocketPackageManager.buildDeviceInfoRequest(SN))) {
            JsonObject o = JsonParser.parseString(reply).getAsJsonObject();
            if (o.get("infoType").getAsInt() == 20001) {
                return o.getAsJsonObject("data");
            }
        }
        throw new AssertionError("no status");
    }

    /** Sends a command to the robot through the cloud, as another phone would; its replies reach the app too. */
    public static void command(String message) {
        for (String update : Cloud.publishDps(DEV, "{\"102\":\"" + Cloud.hex(message) + "\"}")) {
            Cloud.dispatch(DEV, update);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Delivers a report to the app as the robot would over the device channel (data point "102"). */
    public static void report(int infoType, String data) {
        Cloud.dispatch(DEV, "{\"102\":\"" + Cloud.hex("{\"infoType\":" + infoType + ",\"sn\":\"" + SN + "\",\"data\":" + data + "}") + "\"}");
        ShadowLooper.idleMainLooper();
    }

    /** Delivers a report to the app as the robot would over its TCP socket (the transceiver posts it on EventBus). */
    public static void socketReport(int infoType, String data) {
        EventBus.getDefault().post(StringUtil.parseSocketResponse("{\"infoType\":" + infoType + ",\"sn\":\"" + SN + "\",\"data\":" + data + "}"));
        ShadowLooper.idleMainLooper();
    }
}
