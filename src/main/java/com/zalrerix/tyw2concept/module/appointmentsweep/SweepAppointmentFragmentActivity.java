/*
 * Hosts two SweepAppointmentFragment pages in a ViewPager, one for timed sweeps (type 1) and one
 * for do-not-disturb periods (type 2), and keeps them in step with the robot over the socket.
 * initData builds both pages and requests the map list. onSocketResponse splits the device's
 * appointment list between the pages, shifts times when the device time zone differs, and gives
 * map areas to the sweep page. Whenever either page changes its list, pushAppointments joins both
 * lists and sends them as one message, so each push carries the full set from both pages.
 */
package com.zalrerix.tyw2concept.module.appointmentsweep;

import android.content.Intent;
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

import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.javabean.SweepAppointment;
import com.zalrerix.tyw2concept.javabean.SweepAppointmentList;
import com.zalrerix.tyw2concept.javabean.SweepArea;
import com.zalrerix.tyw2concept.javabean.UserData;
import com.zalrerix.tyw2concept.module.application.MyApplication;
import com.zalrerix.tyw2concept.module.base.BaseFragment;
import com.zalrerix.tyw2concept.module.base.BaseFragmentActivity;
import com.zalrerix.tyw2concept.module.homepage.HomepageActivity;
import com.zalrerix.tyw2concept.network.SocketConnect.SocketPackageManager;
import com.zalrerix.tyw2concept.network.SocketConnect.SocketResponse;
import com.zalrerix.tyw2concept.util.DensityUtil;
import com.zalrerix.tyw2concept.util.ImmersionBarUtils;
import com.zalrerix.tyw2concept.util.TimestampTool;
import com.zalrerix.tyw2concept.util.ToastUtil;

import java.util.ArrayList;

public class SweepAppointmentFragmentActivity extends BaseFragmentActivity {
    @BindView(R.id.tv_sweep)
    TextView tvSweep;
    @BindView(R.id.view_line_sweep)
    View viewLineSweep;
    @BindView(R.id.tv_no_sweep)
    TextView tvNoSweep;
    @BindView(R.id.view_line_no_sweep)
    View viewLineNoSweep;

    @BindView(R.id.viewPaper)
    ViewPager viewPager;
    @BindView(R.id.rl_top)
    RelativeLayout rl_top;

    /**
     * Created in initView and notified in initData once the fragments exist.
     */
    private MyViewPagerAdapter pagerAdapter;
    private ArrayList<BaseFragment> fragments;
    private SweepAppointmentFragment sweepFragment;
    private SweepAppointmentFragment notDisturbFragment;
    private UserData userData;

    /**
     * Puts sweep items first and do-not-disturb items after them in one list, so the device gets
     * the complete set on every change rather than a single edit. Both fragments must already hold
     * lists, which they do after the first 21002 reply.
     */
    private void pushAppointments() {
        ArrayList<SweepAppointment> appointments = new ArrayList<>();
        appointments.addAll(sweepFragment.getAppointments());
        appointments.addAll(notDisturbFragment.getAppointments());
        sendDeviceCommand("", SocketPackageManager.buildAppointmentMessage(userData.getNowSn(), appointments));
    }

    /**
     * Each flag is set when its socket reply is handled; the shared refresh at the end of
     * onSocketResponse runs only once both are true.
     */
    private boolean appointmentsLoaded = false;
    private boolean areasLoaded = false;

    /**
     * The order in fragments fixes page 0 as sweeps and page 1 as do-not-disturb, matching the tab
     * handlers.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        userData = MyApplication.getInstance().getUserData();
        sweepFragment = new SweepAppointmentFragment();
        Bundle bundleSweep = new Bundle();
        bundleSweep.putInt("type", 1);
        sweepFragment.setArguments(bundleSweep);
        notDisturbFragment = new SweepAppointmentFragment();
        Bundle bundleNotDisturb = new Bundle();
        bundleNotDisturb.putInt("type", 2);
        notDisturbFragment.setArguments(bundleNotDisturb);
        fragments = new ArrayList<>();
        fragments.add(sweepFragment);
        fragments.add(notDisturbFragment);
        // getCount reads fragments, so the pager must be told that the two pages now exist; this
        // needs the pagerAdapter set in initView.
        pagerAdapter.notifyDataSetChanged();
        // When offline, only a warning is shown, and a missing device id gets a different message
        // from an offline robot.
        if (!userData.isOnline()) {
            if (userData.getDevId() == null || "".equals(userData.getDevId())) {
                ToastUtil.showToastById(this, R.string.homepage_no_device);
            } else {
                ToastUtil.showToast(this, R.string.homepage_robot_offline);
            }
        }

        // Both pages report to the same push, so an edit on either page resends everything.
        sweepFragment.setOnFragmentListener(new SweepAppointmentFragment.OnFragmentListener() {
            @Override
            public void onDataChanged() {
                pushAppointments();
            }
        });
        notDisturbFragment.setOnFragmentListener(new SweepAppointmentFragment.OnFragmentListener() {
            @Override
            public void onDataChanged() {
                pushAppointments();
            }
        });
        // Map areas are requested only when online and the device id is not empty; the reply
        // arrives as info type 21004.
        if(userData.isOnline() && !"".equals(userData.getDevId())) {
            sendDeviceCommand("", SocketPackageManager.buildMapListRequest(userData.getNowSn()));
        }
    }


    /**
     * Sets the layout, binds views and colours the status bar. On API levels above 29, the top bar
     * is moved down by the status-bar height.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentLayout(R.layout.activity_appointment_sweep);
        ButterKnife.bind(this);
        TimestampTool.getTimeZoneOffsetHours();
        ImmersionBarUtils.setStatusBarColor(this, R.color.white);

        if (Build.VERSION.SDK_INT > 29) {
            LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) rl_top.getLayoutParams();
            ll.topMargin = DensityUtil.getStatusBarHeight(SweepAppointmentFragmentActivity.this);
            rl_top.setLayoutParams(ll);
        }
        // Assigned inline so initData can notify it later.
        viewPager.setAdapter(pagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager()));
        HomepageActivity.mapSelectEnabled = false;
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Colours the selected tab and shows its underline; page 0 is sweeps and page 1 is
            // do-not-disturb.
            @Override
            public void onPageSelected(int position) {
                if (Build.VERSION.SDK_INT > 29) {
                    ImmersionBarUtils.setStatusBarColor(SweepAppointmentFragmentActivity.this, R.color.white);
                }

                switch (position) {
                    case 0:
                        tvSweep.setTextColor(getResources().getColor(R.color.btn_skin_color));
                        tvNoSweep.setTextColor(getResources().getColor(R.color.font_666666));
                        viewLineSweep.setVisibility(View.VISIBLE);
                        viewLineNoSweep.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        tvSweep.setTextColor(getResources().getColor(R.color.font_666666));
                        tvNoSweep.setTextColor(getResources().getColor(R.color.btn_skin_color));
                        viewLineSweep.setVisibility(View.INVISIBLE);
                        viewLineNoSweep.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Handles two info types; any other type returns before the refresh at the end.
     */
    @Override
    public void onSocketResponse(SocketResponse response) {
        super.onSocketResponse(response);
        switch (response.getInfoType()) {
            // For the appointment list, a serial number request is sent before parsing; if parsing
            // yields null, nothing else happens.
            case 21002:
                sendDeviceCommand("", SocketPackageManager.buildSnRequest(userData.getNowSn()));
                SweepAppointmentList list = SocketPackageManager.parseAs(response.getData(), SweepAppointmentList.class);
                if (list == null) {
                    return;
                }
                ArrayList<SweepAppointment> appointments = list.getValue();
                ArrayList<SweepAppointment> mSweepAppointmentArrayList = new ArrayList<>();
                String offsetSec = list.getTimeZoneSec();
                String offset = list.getTimeZone();
                ArrayList<SweepAppointment> mNotDisturbArrayList = new ArrayList<>();
                // checkOnceTime runs with the device time zone before sorting; active items go to
                // the sweep page and the rest to the do-not-disturb page.
                for (SweepAppointment appointment : appointments) {
                    appointment.checkOnceTime(list.getTimeZone());
                    if (appointment.isActive()) {
                        mSweepAppointmentArrayList.add(appointment);
                    } else {
                        mNotDisturbArrayList.add(appointment);
                    }
                }
                // When the device offset differs from the phone's, sweep items shift only their
                // start time, while do-not-disturb items shift both start and end by the offset in
                // seconds. The long result is cast back to int.
                if (!TimestampTool.isOffsetMatching(offset)) {
                    for (SweepAppointment appointment : mSweepAppointmentArrayList) {
                        appointment.setStartTime((int)TimestampTool.adjustToTimeZone(appointment.getStartTime(), offsetSec));
                    }
                    for (SweepAppointment appointment : mNotDisturbArrayList) {
                        int start = appointment.getStartTime();
                        int end = appointment.getEndTime();
                        appointment.setStartTime((int)TimestampTool.adjustToTimeZone(start, offsetSec));
                        appointment.setEndTime((int)TimestampTool.adjustToTimeZone(end, offsetSec));
                    }
                }
                // Sweeps are passed with isOnce false and do-not-disturb periods with true.
                sweepFragment.setAppointments(mSweepAppointmentArrayList, false);
                notDisturbFragment.setAppointments(mNotDisturbArrayList, true);
                sweepFragment.refreshList();
                notDisturbFragment.refreshList();
                // Returns early until the map has also arrived, so the refresh at the end waits
                // for both replies.
                appointmentsLoaded = true;
                if (!areasLoaded){
                    return;
                }
                break;
            // For the map, areas marked "forbid" are dropped, and a null result gives the sweep
            // page an empty list.
            case 21004://地图
                ArrayList<SweepArea> areas = SocketPackageManager.extractSweepAreas(response.getData());
                ArrayList<SweepArea> sweepAreaArrayList = new ArrayList<>();
                if (areas != null) {
                    for (SweepArea area : areas) {
                        if (!"forbid".equals(area.getActive()))
                            sweepAreaArrayList.add(area);
                    }
                }
                sweepFragment.setAreas(sweepAreaArrayList);
                areasLoaded = true;
                if (!appointmentsLoaded){
                    return;
                }
                break;
            default:
                return;
        }
        // Reached only after both data sets have loaded at least once.
        sweepFragment.refreshList();
        notDisturbFragment.refreshList();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The tab labels switch pages and the back icon closes the screen; the super call runs first.
     */
    @Override
    @OnClick({R.id.iv_back, R.id.tv_sweep, R.id.tv_no_sweep})
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_sweep:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_no_sweep:
                viewPager.setCurrentItem(1);
                break;
            case R.id.iv_back:
                finish();
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImmersionBarUtils.destroyImmersion(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    /**
     * Serves the two pages from fragments; until initData fills that list, getCount returns 0 and
     * getItem returns null.
     */
    private class MyViewPagerAdapter extends FragmentPagerAdapter {
        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (fragments != null) {
                return fragments.get(position);
            } else {
                return null;
            }
        }

        @Override
        public int getCount() {
            if (fragments != null) {
                return fragments.size();
            } else {
                return 0;
            }
        }
    }
}
