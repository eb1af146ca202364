package com.zalrerix.tyw2concept;

import com.zalrerix.tyw2concept.module.language.LanguageUtil;
import com.zalrerix.tyw2concept.network.SocketConnect.SocketUrl;
import com.zalrerix.tyw2concept.network.SocketUdpConnect.SocketUdpClient;
import com.zalrerix.tyw2concept.util.CheckFastDoubleClick;
import com.zalrerix.tyw2concept.util.SettingServer;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.zalrerix.tyw2concept.module.application.MyApplication;
import com.zalrerix.tyw2concept.module.homepage.HomepageActivity;
import com.zalrerix.tyw2concept.module.login.LoginActivity;

import java.io.IOException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.ApiServer;
import standin.Cloud;
import standin.RobotTcpServer;
import standin.RobotUdpResponder;

/**
 * Starts the stand-ins of stubs/ on loopback (seeded cloud, HTTP API, robot TCP server, robot UDP
 * responder) and points the app at them through its own settings.
 */
public class LoopbackStandIns {
    public final ApiServer api = new ApiServer();
    public final RobotTcpServer tcp = new RobotTcpServer();
    public RobotUdpResponder udp;

    public void start() throws Exception {
        // Robolectric keeps static state from test to test, but resets its clock: the click
        // guards start over as in a new process
        for (String field : new String[] {"lastClick", "lastBack", "lastRequest"}) {
            setStatic(CheckFastDoubleClick.class, field, Long.MIN_VALUE / 2);
        }
        setStatic(Class.forName("butterknife.internal.DebouncingOnClickListener"), "enabled", true);
        Cloud.reset();
        Cloud.seedDefault();
        api.start();
        SettingServer.switchServer(api.baseUrl(), "127.0.0.1");
        // as MyApplication.onCreate does after the base URL is set
        LanguageUtil.updateHttpUrl();
        SocketUrl.port = tcp.start();
        udp = new RobotUdpResponder(Cloud.pendingSn());
        SocketUdpClient.host = "127.0.0.1";
        SocketUdpClient.port = udp.start();
    }

    /**
     * Signs in as the seeded account (+86 13800000000 / demo1234) on the login screen, as a person
     * would, and returns the intent of the home screen that the login opens.
     */
    public Intent signIn() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("login_type", 1);
        org.robolectric.android.controller.ActivityController<LoginActivity> controller =
                Robolectric.buildActivity(LoginActivity.class, intent).setup();
        LoginActivity login = controller.get();
        ((TextView) login.findViewById(R.id.tv_area_cold)).setText("+86");
        ((TextView) login.findViewById(R.id.edt_phone)).setText("13800000000");
        ((TextView) login.findViewById(R.id.edt_password)).setText("demo1234");
        login.findViewById(R.id.btn_confirm).performClick();
        ShadowLooper.idleMainLooper();
        // the login screen finishes; it leaves no subscriber behind for the next test
        controller.pause().stop().destroy();
        return nextStarted(HomepageActivity.class);
    }

    /** The next started activity of the given class; the ones started before it are passed over. */
    public static Intent nextStarted(Class<? extends Activity> cls) {
        Intent next;
        while ((next = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    /**
     * Runs the main looper until the condition holds (replies of the loopback servers arrive on
     * background threads); fails after 20 s.
     */
    public static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 20 s");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        java.lang.reflect.Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    public void stop() {
        // the app's clients of this test end with it (a process would end them all)
        MyApplication app = MyApplication.getInstance();
        app.disconnectMainClient();
        try {
            java.lang.reflect.Field udpClient = MyApplication.class.getDeclaredField("udpClient");
            udpClient.setAccessible(true);
            if (udpClient.get(app) != null) {
                ((SocketUdpClient) udpClient.get(app)).close();
            }
            // screens this test left open keep no subscription on the next test's event bus
            setStatic(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        api.stop();
        tcp.stop();
        if (udp != null) {
            udp.stop();
        }
    }
}
