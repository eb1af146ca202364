package com.zalrerix.tyw2concept.module.language;

import static com.zalrerix.tyw2concept.module.login.LoginActivityTest.assertExits;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrerix.tyw2concept.LoopbackStandIns;
import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.module.homepage.HomepageActivity;
import com.zalrerix.tyw2concept.module.morefunction.GeneralSettingsActivity;
import com.zalrerix.tyw2concept.widget.dialog.MyPopUpDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class LanguageActivityTest {
    private final LoopbackStandIns standIns = new LoopbackStandIns();

    @Before
    public void setUp() throws Exception {
        standIns.start();
        standIns.signIn();
    }

    @After
    public void tearDown() {
        LanguageUtil.saveLanguage(0);
        standIns.stop();
    }

    /**
     * Only rows currently laid out are children of the list, so a name scrolled out of view is
     * reported as not shown.
     */
    private static void tapRow(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.languageTextView)).getText().toString())) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError(name + " not shown");
    }

    @Test
    public void switchesTheLanguageFromGeneralSettings() {
        GeneralSettingsActivity settings = Robolectric.buildActivity(GeneralSettingsActivity.class).setup().get();
        settings.findViewById(R.id.llayout_language).performClick();
        Intent open = LoopbackStandIns.nextStarted(LanguageActivity.class);
        LanguageActivity screen = Robolectric.buildActivity(LanguageActivity.class, open).setup().visible().get();
        ListView list = screen.findViewById(R.id.languageListView);
        // Scrolls so that the rows the test taps are laid out, since tapRow only sees visible
        // rows.
        list.setSelection(12);
        ShadowLooper.idleMainLooper();

        tapRow(list, "Français");
        screen.findViewById(R.id.tv_titlebar_rightbutton).performClick();
        MyPopUpDialog dialog = (MyPopUpDialog) ShadowDialog.getLatestDialog();
        // With the saved language still 0, the question is asserted in English.
        assertEquals("Switch the language to French?", dialog.titleView.getText().toString());
        dialog.cancelView.performClick();
        assertEquals(0, LanguageUtil.getSavedLanguage());

        tapRow(list, "简体中文");
        screen.findViewById(R.id.tv_titlebar_rightbutton).performClick();
        // Confirming is expected to end the app, so the tap runs inside assertExits; the saved
        // language and the restart are checked afterwards.
        assertExits(() -> ((MyPopUpDialog) ShadowDialog.getLatestDialog()).confirmView.performClick());
        assertEquals(12, LanguageUtil.getSavedLanguage());
        Intent home = LoopbackStandIns.nextStarted(HomepageActivity.class);
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // Robolectric records the kill instead of ending the JVM, so the test can assert it.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
