package com.zalrerix.tyw2concept.module.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrerix.tyw2concept.LoopbackStandIns;
import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.javabean.UserData;
import com.zalrerix.tyw2concept.module.application.MyApplication;
import com.zalrerix.tyw2concept.module.base.AppConst;
import com.zalrerix.tyw2concept.module.mydevice.DeviceActivity1Test;
import com.zalrerix.tyw2concept.module.notification.NotificationUtil;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.zalrerix.tyw2concept.network.SocketConnect.SocketClient;
import com.zalrerix.tyw2concept.network.SocketConnect.SocketResponse;
import com.zalrerix.tyw2concept.network.SocketConnect.SocketTransceiver;

import standin.Cloud;

@RunWith(RobolectricTestRunner.class)
public class HomeListAndWakeTest {
    private final LoopbackStandIns standIns = new LoopbackStandIns();

    @Before
    public void setUp() throws Exception {
        // Static device and notification state is reset first, so that values left by earlier
        // tests cannot change what these screens show.
        DeviceActivity1Test.clearStaticState();
        NotificationUtil.reset();
        standIns.start();
    }

    @After
    public void tearDown() {
        standIns.stop();
    }

    @Test
    public void homeListShowsTheHomesAndMakesTheFirstCurrent() {
        standIns.signIn();
        Cloud.createHome("Cottage");
        // Zeroing the current home makes the activity pick one itself, which is the choice under
        // test.
        AppConst.TUYA.homeId = 0;
        TuyaHomeListActivity act = Robolectric.buildActivity(TuyaHomeListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TuyaHomeListActivity.class)).setup().visible().get();
        ShadowLooper.idleMainLooper();
        // Laying out the decor view makes the RecyclerView create its item views, so getChildCount
        // reflects the loaded homes.
        DeviceActivity1Test.layout(act.getWindow().getDecorView());
        RecyclerView rv = act.findViewById(R.id.home_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            names.add(((TextView) rv.getChildAt(i).findViewById(R.id.item_home_name)).getText().toString());
        }
        // The signed-in account's home comes first, then the created "Cottage".
        assertEquals(List.of("myHomelds", "Cottage"), names);
        // The first home's id 1099001 becomes current both in memory and in the
        // "thing_preferences" store under "homeID".
        assertEquals(1099001, AppConst.TUYA.homeId);
        assertEquals(1099001, RuntimeEnvironment.getApplication().getSharedPreferences("thing_preferences", Context.MODE_PRIVATE).getLong("homeID", 0));
    }

    /** Collects the types of the robot's replies that the socket client posts. */
    public static class Replies {
        /**
         * EventBus by default delivers on the posting thread, which can be a socket thread rather
         * than the test thread reading the list, so a copy-on-write list is used.
         */
        final List<Integer> types = new java.util.concurrent.CopyOnWriteArrayList<>();

        @Subscribe
        public void on(SocketResponse response) {
            types.add(response.getInfoType());
        }
    }

    /**
     * Opens the homepage signed in and waits until the user is online with "SN20240001" selected.
     * For the offline case it then takes "dev1001" offline and waits until the user data shows
     * that, so the wake screen opens in a settled state.
     */
    private CallDeviceActivity openWakeScreen(boolean online) throws Exception {
        Robolectric.buildActivity(HomepageActivity.class, standIns.signIn()).setup().get();
        UserData user = MyApplication.getInstance().getUserData();
        LoopbackStandIns.waitFor(() -> user.isOnline() && "SN20240001".equals(user.getNowSn()));
        if (!online) {
            Cloud.setOnline("dev1001", false);
            LoopbackStandIns.waitFor(() -> !user.isOnline());
        }
        return Robolectric.buildActivity(CallDeviceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CallDeviceActivity.class)).setup().visible().get();
    }

    @Test
    public void wakingSendsTheFindRequestToTheRobotAndAnimates() throws Exception {
        Replies replies = new Replies();
        EventBus.getDefault().register(replies);
        CallDeviceActivity act = openWakeScreen(true);
        // the screen opens the robot connection, so the first tap reaches the robot once it has logged in
        LoopbackStandIns.waitFor(() -> replies.types.contains(10001));
        act.findViewById(R.id.btn_sweep).performClick();
        // The progress animation starts at once on tap, before any robot reply.
        assertNotNull(act.findViewById(R.id.progress_color).getAnimation());
        // The wake counts as delivered only when both reply types 21020 and 20003 have been
        // posted.
        LoopbackStandIns.waitFor(() -> replies.types.contains(21020) && replies.types.contains(20003));
        EventBus.getDefault().unregister(replies);
    }

    @Test
    public void robotFramesSplitAcrossReadsOrSharingOneAreAllPosted() throws Exception {
        Replies replies = new Replies();
        EventBus.getDefault().register(replies);
        // A loopback server on an ephemeral port with a backlog of 1 plays the robot; the client
        // end is wrapped by the transceiver under test and the accepted end writes raw bytes.
        try (ServerSocket robot = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
             Socket socket = new Socket(robot.getInetAddress(), robot.getLocalPort());
             Socket peer = robot.accept()) {
            new SocketTransceiver(socket, SocketClient.NETWORK_LOCAL) {
                @Override
                public void onDisconnected(InetAddress address) {
                }
            }.start();
            OutputStream out = peer.getOutputStream();
            // Frames are separated by "#\t#". The first write holds the whole 21001 frame plus the
            // start of the next frame. After a 200 ms pause, "002}#\t#" completes it as 21002, so
            // the reader must join data across reads and split frames that share one read.
            out.write("{\"infoType\":21001}#\t#{\"infoType\":21".getBytes(StandardCharsets.UTF_8));
            out.flush();
            Thread.sleep(200);
            out.write("002}#\t#".getBytes(StandardCharsets.UTF_8));
            out.flush();
            LoopbackStandIns.waitFor(() -> replies.types.size() == 2);
            // Both frames are posted once each and in the order they were sent.
            assertEquals(List.of(21001, 21002), replies.types);
        } finally {
            EventBus.getDefault().unregister(replies);
        }
    }

    @Test
    public void anOfflineRobotIsNotWokenNorAnimated() throws Exception {
        CallDeviceActivity act = openWakeScreen(false);
        // The read flag is cleared before the tap, so the final check shows the offline tap left
        // it untouched.
        NotificationUtil.setRead(false);
        act.findViewById(R.id.btn_sweep).performClick();
        assertEquals(act.getString(R.string.homepage_robot_offline), ShadowToast.getTextOfLatestToast());
        // An offline robot gets the offline toast and no progress animation.
        assertNull(act.findViewById(R.id.progress_color).getAnimation());
        assertEquals(false, NotificationUtil.isRead());
    }
}
