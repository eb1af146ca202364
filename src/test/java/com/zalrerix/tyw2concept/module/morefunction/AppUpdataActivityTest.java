package com.zalrerix.tyw2concept.module.morefunction;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalrerix.tyw2concept.LoopbackStandIns;
import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.module.Screens9;
import com.zalrerix.tyw2concept.module.homepage.HomepageActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppUpdataActivityTest {
    private final LoopbackStandIns standIns = new LoopbackStandIns();

    @Before
    public void setUp() throws Exception {
        standIns.start();
        AppUpdataActivity.hasNewVersion = false;
    }

    @After
    public void tearDown() {
        standIns.stop();
    }

    private static String text(AppUpdataActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void newVersionIsShownAndDownloadedToTheInstaller() throws Exception {
        byte[] apk = new byte[200_000];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 31);
        }
        standIns.api.setAppRelease(2, "Faster maps", apk);
        HomepageActivity home = Screens9.home(standIns);
        GeneralSettingsActivity settings = Screens9.open(home, 11, GeneralSettingsActivity.class);
        Screens9.click(settings.findViewById(R.id.llayout_version));
        final AppUpdataActivity update = Screens9.next(AppUpdataActivity.class);
        LoopbackStandIns.waitFor(() -> "2".equals(text(update, R.id.tv_latest_version)));
        assertEquals("Faster maps", text(update, R.id.tv_updata_content));
        assertEquals(View.VISIBLE, update.findViewById(R.id.btn_updata).getVisibility());

        Screens9.click(update.findViewById(R.id.btn_updata));
        final ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        LoopbackStandIns.waitFor(() -> shadowOf(update).peekNextStartedActivity() != null);
        Intent install = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(100, progress.getProgress());
        assertFalse(progress.isShowing());
        assertArrayEquals(apk, Files.readAllBytes(new File(update.getCacheDir(), "update.apk").toPath()));
    }

    @Test
    public void upToDateAppOffersNothingAndAFailedDownloadSaysSo() throws Exception {
        final AppUpdataActivity current = Robolectric.buildActivity(AppUpdataActivity.class).setup().get();
        LoopbackStandIns.waitFor(() -> current.getString(R.string.general_settings_app_version_latest).equals(text(current, R.id.tv_latest_version)));
        assertEquals(View.GONE, current.findViewById(R.id.app_update_ll).getVisibility());
        assertFalse(AppUpdataActivity.hasNewVersion);

        standIns.api.setAppRelease(2, "Faster maps", new byte[]{1});
        final AppUpdataActivity update = Robolectric.buildActivity(AppUpdataActivity.class).setup().get();
        LoopbackStandIns.waitFor(() -> "2".equals(text(update, R.id.tv_latest_version)));
        standIns.api.stop();
        Screens9.click(update.findViewById(R.id.btn_updata));
        LoopbackStandIns.waitFor(() -> update.getString(R.string.reason_for_defail).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
