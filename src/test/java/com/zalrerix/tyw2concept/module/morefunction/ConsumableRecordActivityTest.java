package com.zalrerix.tyw2concept.module.morefunction;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalrerix.tyw2concept.LoopbackStandIns;
import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.javabean.ConsumableInfo;
import com.zalrerix.tyw2concept.module.Screens9;
import com.zalrerix.tyw2concept.module.homepage.HomepageActivity;
import com.zalrerix.tyw2concept.network.SocketConnect.SocketPackageManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.SimRobot;

@RunWith(RobolectricTestRunner.class)
public class ConsumableRecordActivityTest {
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

    /** The robot's wear counters (seconds of use) from its 21015 reply. */
    private static JsonObject wear() {
        String reply = SimRobot.get(Screens9.SN).handle(SocketPackageManager.buildQueryRequest(Screens9.SN)).get(0);
        return JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("data");
    }

    private static String text(ConsumableRecordActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void wearIsShownResetAfterConfirmingAndBuyOpensTheShop() throws Exception {
        SimRobot robot = SimRobot.get(Screens9.SN);
        robot.handle(SocketPackageManager.buildControlRequest(Screens9.SN, 3002));
        robot.fastForward(300_000);
        JsonObject used = wear();
        final ConsumableRecordActivity consumables = Screens9.open(home, 5, ConsumableRecordActivity.class);
        assertEquals("( " + (720000 - used.get("filter").getAsInt()) / 7200 + "% )", text(consumables, R.id.tv_filterh));
        assertEquals("( " + (720000 - used.get("mainBrush").getAsInt()) / 7200 + "% )", text(consumables, R.id.tv_main_brush));
        assertEquals("( " + (108000 - used.get("sensors").getAsInt()) / 1080 + "% )", text(consumables, R.id.tv_sensors));
        assertEquals("( 99% )", text(consumables, R.id.tv_side_brush));

        Screens9.click(consumables.findViewById(R.id.tv_filterh_reset));
        Dialog confirm = ShadowDialog.getLatestDialog();
        Screens9.click(confirm.findViewById(R.id.confirmTv));
        LoopbackStandIns.waitFor(() -> "( 100% )".equals(text(consumables, R.id.tv_filterh)));
        assertEquals(0, wear().get("filter").getAsInt());
        assertEquals("( 99% )", text(consumables, R.id.tv_side_brush));

        Screens9.click(consumables.findViewById(R.id.tv_buy));
        Intent shop = shadowOf(consumables).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertEquals(standIns.api.baseUrl().replace("api/", "page/goods?companyId=57"), shop.getDataString());
    }

    @Test
    public void wearPastItsLifeShowsZeroAndCancelKeepsIt() throws Exception {
        ConsumableInfo worn = new ConsumableInfo();
        worn.setMainBrush(900000);
        worn.setSensors(200000);
        SimRobot.get(Screens9.SN).handle(SocketPackageManager.buildConsumableRequest(Screens9.SN, worn));
        ConsumableRecordActivity consumables = Screens9.open(home, 5, ConsumableRecordActivity.class);
        assertEquals("( 0% )", text(consumables, R.id.tv_main_brush));
        assertEquals("( 0% )", text(consumables, R.id.tv_sensors));

        Screens9.click(consumables.findViewById(R.id.tv_main_brushh_reset));
        Screens9.click(ShadowDialog.getLatestDialog().findViewById(R.id.cancleTv));
        assertEquals(900000, wear().get("mainBrush").getAsInt());
    }
}
