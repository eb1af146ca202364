package com.zalrerix.tyw2concept.module.morefunction;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalrerix.tyw2concept.LoopbackStandIns;
import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.javabean.UserData;
import com.zalrerix.tyw2concept.module.application.MyApplication;
import com.zalrerix.tyw2concept.module.homepage.HomepageActivity;
import com.zalrerix.tyw2concept.module.control.*;
import com.zalrerix.tyw2concept.module.lightsetting.*;
import com.zalrerix.tyw2concept.module.notification.*;
import com.zalrerix.tyw2concept.module.nsd.*;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExploreT9Test {
    private final LoopbackStandIns standIns = new LoopbackStandIns();

    @Before
    public void setUp() throws Exception {
        standIns.start();
    }

    @After
    public void tearDown() {
        standIns.stop();
    }

    <A extends Activity> A open(HomepageActivity home, int option, Class<A> cls) {
        home.onAdapterClick(option);
        Intent next = LoopbackStandIns.nextStarted(cls);
        System.out.println("XX open " + cls.getSimpleName() + " intent=" + next);
        try {
            A a = Robolectric.buildActivity(cls, next).setup().visible().get();
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return a;
        } catch (Throwable t) {
            System.out.println("XX FAIL " + cls.getSimpleName());
            t.printStackTrace(System.out);
            return null;
        }
    }

    <A extends Activity> A start(Class<A> cls, Intent extra) {
        Intent i = extra == null ? new Intent(MyApplication.getInstance(), cls) : extra.setClass(MyApplication.getInstance(), cls);
        try {
            A a = Robolectric.buildActivity(cls, i).setup().visible().get();
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            System.out.println("XX started " + cls.getSimpleName());
            return a;
        } catch (Throwable t) {
            System.out.println("XX FAIL " + cls.getSimpleName());
            t.printStackTrace(System.out);
            return null;
        }
    }

    @Test
    public void explore() throws Exception {
        long t0 = System.currentTimeMillis();
        HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class, standIns.signIn()).setup().get();
        UserData user = MyApplication.getInstance().getUserData();
        LoopbackStandIns.waitFor(() -> user.isOnline() && user.getNowSn() != null && !user.getNowSn().isEmpty());
        System.out.println("XX home in " + (System.currentTimeMillis() - t0) + " sn=" + user.getNowSn());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ControlActivity c = open(home, 8, ControlActivity.class);
        if (c != null) System.out.println("XX control status=" + ((TextView) c.findViewById(R.id.tv_robot_status)).getText());
        SettingLightActivity l = open(home, 3, SettingLightActivity.class);
        ConsumableRecordActivity cr = open(home, 5, ConsumableRecordActivity.class);
        if (cr != null) System.out.println("XX cons=" + ((TextView) cr.findViewById(R.id.tv_filterh)).getText());
        FaultDetectionActivity f = open(home, 6, FaultDetectionActivity.class);
        ProductionGuideActivityNew pg = open(home, 9, ProductionGuideActivityNew.class);
        GeneralSettingsActivity g = open(home, 11, GeneralSettingsActivity.class);
        start(FindRobotActivity.class, null);
        start(FirmwareUpdataActivity.class, null);
        start(AppUpdataActivity.class, null);
        start(VoiceActivity.class, null);
        WiFiInformationActivity w = start(WiFiInformationActivity.class, null);
        if (w != null) System.out.println("XX wifi=" + ((TextView) w.findViewById(R.id.tv_name)).getText());
        start(ProductionGuideActivity.class, null);
        start(NotificationFragmentActivity.class, null);
        start(NSDTestActivity.class, null);
        System.out.println("XX toast=" + ShadowToast.getTextOfLatestToast());
    }
}
