/*
 * Follows the app's launch path: the package's launch intent must name SplashActivity. After two
 * seconds of main-looper time the splash starts LoginActivity with login_type 1. That login
 * screen, once built and made visible, shows the phone and password fields and a confirm button
 * labelled for login.
 */
package com.zalrerix.tyw2concept.module.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalrerix.tyw2concept.LoopbackStandIns;
import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.module.login.LoginActivity;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Started per test even though no sign-in happens here, so the app's services have the same
     * environment as in the other tests.
     */
    private final LoopbackStandIns standIns = new LoopbackStandIns();

    @Before
    public void setUp() throws Exception {
        standIns.start();
    }

    @After
    public void tearDown() {
        standIns.stop();
    }

    @Test
    public void splashOpensTheLoginScreenWithItsFields() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        Robolectric.buildActivity(SplashActivity.class, launch).setup();

        // The splash waits on the main looper before moving on, so advancing two seconds makes it
        // start the login screen.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("login_type", 0));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().visible().get();
        EditText phone = login.findViewById(R.id.edt_phone);
        EditText password = login.findViewById(R.id.edt_password);
        Button confirm = login.findViewById(R.id.btn_confirm);
        assertEquals(View.VISIBLE, phone.getVisibility());
        assertEquals(View.VISIBLE, password.getVisibility());
        assertEquals(login.getString(R.string.login), confirm.getText().toString());
        // The phone field's hint must mention email, so one field takes either kind of account.
        assertTrue(phone.getHint().toString().contains(login.getString(R.string.login_email)));
    }
}
