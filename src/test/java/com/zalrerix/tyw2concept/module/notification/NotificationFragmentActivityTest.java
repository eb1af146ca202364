/*
 * Checks the notification screen reached from the home screen. A device report marks notifications
 * unread, and opening the screen marks them read. The device tab lists robot messages, and the
 * server tab lists system messages from the loopback API. A refresh of the device tab reloads it.
 * Tabs are fragments in a ViewPager; the helpers find a tab's RecyclerView among the attached
 * fragments and read one row's title.
 */
package com.zalrerix.tyw2concept.module.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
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
import org.robolectric.shadows.ShadowLooper;

import standin.Cloud;

@RunWith(RobolectricTestRunner.class)
public class NotificationFragmentActivityTest {
    /**
     * JUnit makes one instance per test, so each test owns one server, which tearDown stops.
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

    private static RecyclerView rows(NotificationFragmentActivity screen, Class<? extends Fragment> tab) {
        // A tab only shows up here once the pager has created its fragment.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return f.getView().findViewById(R.id.recyclerView);
            }
        }
        // Fails with the tab's simple class name when no such fragment is attached.
        throw new AssertionError(tab.getSimpleName() + " is not shown");
    }

    private static String row(RecyclerView rows, int position) {
        return ((TextView) rows.getChildAt(position).findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void deviceAndServerMessagesAreListedReadAndRefreshed() throws Exception {
        standIns.api.addSystemMessage("Service window on Sunday");
        HomepageActivity home = Screens9.home(standIns);
        // A device report arrives before the screen opens, so the unread state is set.
        Screens9.report(20003, "{\"msg\":{\"code\":6126},\"title\":\"brush\"}");
        assertFalse(NotificationUtil.isRead());

        Screens9.click(home.findViewById(R.id.btn_notification));
        final NotificationFragmentActivity screen = Screens9.next(NotificationFragmentActivity.class);
        // Advances the main looper by one second so delayed loading work on the screen runs.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(NotificationUtil.isRead());
        final RecyclerView device = rows(screen, NotificationDeviceFragment.class);
        assertEquals("Robot: cleaning finished", row(device, 0));

        // Tapping the server label moves the pager to page 1, which creates the server tab.
        Screens9.click(screen.findViewById(R.id.tv_server));
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.viewPaper)).getCurrentItem());
        final RecyclerView server = rows(screen, NotificationServerFragment.class);
        LoopbackStandIns.waitFor(() -> server.getAdapter().getItemCount() == 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("Service window on Sunday", row(server, 0));

        // Two new messages are added on the server; after a refresh the device tab holds two
        // items, with the side-brush message at row 0.
        Cloud.addMessage("u1001", 4, "Robot: side brush stuck");
        Cloud.addMessage("u1001", 1, "Home shared with you");
        ((SmartRefreshLayout) device.getParent()).autoRefresh();
        LoopbackStandIns.waitFor(() -> device.getAdapter().getItemCount() == 2);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("Robot: side brush stuck", row(device, 0));
    }
}
