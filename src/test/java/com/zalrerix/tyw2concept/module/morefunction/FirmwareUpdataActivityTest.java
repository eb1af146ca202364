package com.zalrerix.tyw2concept.module.morefunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalrerix.tyw2concept.LoopbackStandIns;
import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.module.Screens9;
import com.zalrerix.tyw2concept.module.homepage.HomepageActivity;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.Cloud;

@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdataActivityTest {
    private final LoopbackStandIns standIns = new LoopbackStandIns();
    private HomepageActivity home;

    @Before
    public void setUp() throws Exception {
        standIns.start();
        home = Screens9.home(standIns);
    }

    @After
    public void tearDown() {
        standIns.stop();
    }

    private FirmwareUpdataActivity open() {
        GeneralSettingsActivity settings = Screens9.open(home, 11, GeneralSettingsActivity.class);
        Screens9.click(settings.findViewById(R.id.llayout_firmware_version));
        return Screens9.next(FirmwareUpdataActivity.class);
    }

    private static String text(FirmwareUpdataActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void firmwareUpdateRunsToTheEndAndShowsTheNewVersion() {
        FirmwareUpdataActivity firmware = open();
        String label = firmware.getString(R.string.general_settings_firmware_version);
        assertEquals(label + "1.0.0", text(firmware, R.id.tv_version_name));
        assertEquals("Smoother cleaning paths", text(firmware, R.id.tv_updata_content));
        Button update = firmware.findViewById(R.id.btn_updata);
        assertEquals(View.VISIBLE, update.getVisibility());

        Screens9.click(update);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(firmware.getString(R.string.general_settings_updating) + "(13%)", update.getText().toString());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(label + "1.1.0", text(firmware, R.id.tv_version_name));
        assertEquals(View.GONE, update.getVisibility());
        assertEquals("1.1.0", Cloud.device(Screens9.DEV).firmware);

        ShadowToast.reset();
        ShadowLooper.idleMainLooper(200, TimeUnit.SECONDS);
        assertEquals(firmware.getString(R.string.general_settings_updating) + "(100%)", update.getText().toString());
        assertEquals(firmware.getString(R.string.frimare_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedStartOrRobotErrorShowsTheFailureDialog() {
        FirmwareUpdataActivity firmware = open();
        Cloud.device(Screens9.DEV).online = false;
        Screens9.click(firmware.findViewById(R.id.btn_updata));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(firmware.getString(R.string.firmare_pre_fail), ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());

        // confirming starts over with a new upgrade session, which then runs
        Cloud.device(Screens9.DEV).online = true;
        Screens9.click(dialog.findViewById(R.id.confirmTv));
        Screens9.click(firmware.findViewById(R.id.btn_updata));
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertNull(Cloud.device(Screens9.DEV).newFirmware);

        Screens9.socketReport(21021, "{\"progress\":-3}");
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(firmware.getString(R.string.firmare_md_verfity_fail), ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
    }
}
