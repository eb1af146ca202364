/*
 * Hosts a two-page pager of notification lists, with two tab labels and underline views that
 * follow the selected page. Page 0 is NotificationDeviceFragment and page 1 is
 * NotificationServerFragment. initView builds the layout and the adapter, and initData then fills
 * the fragment list the adapter reads, so initView has to run first. Selecting page 1 requests the
 * message list, and onDataResult hands the getMessageList result to serverFragment. A socket
 * response of info type 20003, the type NotificationUtil stores as a device entry, makes
 * deviceFragment refresh.
 */
package com.zalrerix.tyw2concept.module.notification;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gyf.barlibrary.ImmersionBar;
import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.javabean.NotificationServer;
import com.zalrerix.tyw2concept.javabean.UserData;
import com.zalrerix.tyw2concept.module.application.MyApplication;
import com.zalrerix.tyw2concept.module.base.BaseFragment;
import com.zalrerix.tyw2concept.module.base.BaseFragmentActivity;
import com.zalrerix.tyw2concept.network.HttpConnect.Api.UserDataApiManager;
import com.zalrerix.tyw2concept.network.SocketConnect.SocketClient;
import com.zalrerix.tyw2concept.network.SocketConnect.SocketResponse;
import com.zalrerix.tyw2concept.util.DensityUtil;
import com.zalrerix.tyw2concept.util.ImmersionBarUtils;

import java.util.ArrayList;

public class NotificationFragmentActivity extends BaseFragmentActivity {

    @BindView(R.id.viewPaper)
    ViewPager viewPager;
    @BindView(R.id.tv_device)
    TextView tvDevice;
    @BindView(R.id.tv_server)
    TextView tvServer;
    @BindView(R.id.view_line_device)
    View viewLineDevice;
    @BindView(R.id.view_line_server)
    View viewLineServer;
    @BindView(R.id.rl_top)
    RelativeLayout rl_top;
    private MyViewPagerAdapter pagerAdapter;

    private ArrayList<BaseFragment> fragments;

    private UserData userData;
    /**
     * These must be the fragments the pager actually displays, because onDataResult and
     * onSocketResponse call into them directly.
     */
    private NotificationDeviceFragment deviceFragment;
    private NotificationServerFragment serverFragment;
    private SocketClient socketClient;

    @Override
    protected void initData(Bundle savedInState) {

        userData = MyApplication.getInstance().getUserData();

        // After the activity is recreated, the FragmentManager already holds the old fragments,
        // and FragmentPagerAdapter reattaches those by tag instead of calling getItem. Reusing
        // them keeps these fields on the attached instances, where fresh ones would never get a
        // view.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NotificationDeviceFragment) {
                deviceFragment = (NotificationDeviceFragment) fragment;
            } else if (fragment instanceof NotificationServerFragment) {
                serverFragment = (NotificationServerFragment) fragment;
            }
        }
        if (deviceFragment == null) {
            deviceFragment = new NotificationDeviceFragment();
        }
        if (serverFragment == null) {
            serverFragment = new NotificationServerFragment();
        }
        // The list order is the page index, 0 for device and 1 for server, matching the switch in
        // onPageSelected and the tab clicks in onClick.
        fragments = new ArrayList<>();
        fragments.add(deviceFragment);
        fragments.add(serverFragment);
        // pagerAdapter is created in initView. Until this call the adapter reported a count of 0,
        // because fragments was still null.
        pagerAdapter.notifyDataSetChanged();

        socketClient = MyApplication.getInstance().getMainClient();
    }

    @Override
    protected void initView(Bundle savedInState) {
        setContentLayout(R.layout.activity_notification);
        ButterKnife.bind(this);
        ImmersionBarUtils.setStatusBarColor(this, R.color.white);

        // From API 30 on, the top bar is pushed down by the status bar height. The cast assumes
        // rl_top sits inside a LinearLayout.
        if (Build.VERSION.SDK_INT > 29) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl_top.getLayoutParams();
            layoutParams.topMargin = DensityUtil.getStatusBarHeight(this);
            rl_top.setLayoutParams(layoutParams);
        }

        pagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Tab taps reach this through setCurrentItem in onClick, so the tab colors and
                // underline visibility are set only here.
                switch (position) {
                    case 0:
                        tvDevice.setTextColor(getResources().getColor(R.color.skin_color));
                        tvServer.setTextColor(getResources().getColor(R.color.font_666666));
                        viewLineDevice.setVisibility(View.VISIBLE);
                        viewLineServer.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        tvDevice.setTextColor(getResources().getColor(R.color.font_666666));
                        tvServer.setTextColor(getResources().getColor(R.color.skin_color));
                        viewLineDevice.setVisibility(View.INVISIBLE);
                        viewLineServer.setVisibility(View.VISIBLE);
                        // the server tab's list exists once its page is shown
                        sendRequest(UserDataApiManager.createGetMessageListRequest(userData.getUserId()), false);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected <T> void onDataResult(T t, String name) {
        super.onDataResult(t, name);
        // Results are matched by name, and any name other than getMessageList is left to the base
        // class call above.
        switch (name) {
            case "getMessageList":
                ArrayList<NotificationServer> servers = (ArrayList<NotificationServer>) t;
                serverFragment.showMessages(servers);
                break;
        }
    }

    @Override
    public void onSocketResponse(SocketResponse response) {
        super.onSocketResponse(response);
        // 20003 is the info type NotificationUtil parses as a NotificationDevice, so the device
        // page reloads whenever such a message arrives.
        if (response.getInfoType() == 20003) {
            deviceFragment.refreshData();
        }
    }

    /**
     * The binding class wires clicks on these three ids to this method.
     */
    @OnClick({R.id.iv_back, R.id.tv_device, R.id.tv_server})
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_device:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_server:
                viewPager.setCurrentItem(1);
                break;
        }
    }

    /**
     * The count and the items both come from the fragments list. getItem is only asked for pages
     * that have no attached fragment yet.
     */
    private class MyViewPagerAdapter extends FragmentPagerAdapter {

        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // fragments is null before initData runs, which gives an empty pager.
            if (fragments != null) {
                return fragments.size();
            } else {
                return 0;
            }
        }

        @Override
        public Fragment getItem(int position) {
            if (fragments != null) {
                return fragments.get(position);
            } else {
                return null;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImmersionBar.with(this).destroy();
    }
}
