package com.zalrerix.tyw2concept.module.morefunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrerix.tyw2concept.LoopbackStandIns;
import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.module.Screens9;
import com.zalrerix.tyw2concept.module.homepage.HomepageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Cloud;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class FaultDetectionActivityTest {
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

    private static int status(RecyclerView rows, int row) {
        ImageView mark = rows.getChildAt(row).findViewById(R.id.iv_status);
        return shadowOf(mark.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void selfTestMarksFaultyPartsAndListsTheirMessages() throws Exception {
        FaultDetectionActivity check = Screens9.open(home, 6, FaultDetectionActivity.class);
        Screens9.click(check.findViewById(R.id.roundProgressBar));
        // the robot's self-test report: motor fault 6126, sensor faults 6127 and 6128
        Screens9.report(21010, "{\"conmunicationState\":[],\"chargeState\":[],\"motorState\":[6126],\"sensorState\":[6127,6128],\"cleanModuleState\":[]}");
        LoopbackStandIns.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        String listed = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString();
        assertTrue(listed, listed.contains("Robot error 6126") && listed.contains("Robot error 6127") && listed.contains("Robot error 6128"));

        RecyclerView rows = check.findViewById(R.id.recycleView);
        assertEquals(R.drawable.view_fault_detection_tick, status(rows, 0));
        assertEquals(R.drawable.view_fault_detection_tick_fault, status(rows, 2));
        assertEquals(R.drawable.view_fault_detection_tick_fault, status(rows, 3));
        assertEquals(R.drawable.view_fault_detection_tick, status(rows, 4));
    }

    @Test
    public void noReportGivesTheFailureText() throws Exception {
        final FaultDetectionActivity check = Screens9.open(home, 6, FaultDetectionActivity.class);
        Cloud.device(Screens9.DEV).online = false;
        Screens9.click(check.findViewById(R.id.roundProgressBar));
        final TextView label = check.findViewById(R.id.tv_roundProgressBar);
        LoopbackStandIns.waitFor(() -> check.getString(R.string.fault_detection_fail).equals(label.getText().toString()));
        assertEquals(check.getString(R.string.fault_detection_fail_description), ShadowToast.getTextOfLatestToast());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog == null || !dialog.isShowing());
    }
}
