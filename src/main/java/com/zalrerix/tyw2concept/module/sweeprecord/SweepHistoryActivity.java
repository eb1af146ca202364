/*
 * Two-page screen: the records page and the delete-map page sit in a ViewPager, and the tab
 * colours and underlines follow the selected page. onSocketResponse sends results to the fragments
 * by info type, and onDataResult does the same by tag. Leaving through the back icon or the back
 * key finishes the activity, with result code 33 when the static mapChanged flag has been set by
 * the delete-map fragment.
 */
package com.zalrerix.tyw2concept.module.sweeprecord;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.javabean.StatisticalInfo;
import com.zalrerix.tyw2concept.javabean.SweepMap;
import com.zalrerix.tyw2concept.javabean.UserData;
import com.zalrerix.tyw2concept.module.application.MyApplication;
import com.zalrerix.tyw2concept.module.base.BaseFragment;
import com.zalrerix.tyw2concept.module.base.BaseFragmentActivity;
import com.zalrerix.tyw2concept.network.SocketConnect.SocketPackageManager;
import com.zalrerix.tyw2concept.network.SocketConnect.SocketResponse;

import java.util.ArrayList;

public class SweepHistoryActivity extends BaseFragmentActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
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


    private SweepRecordFragment recordFragment;
    private SweepDeleteMapFragment deleteMapFragment;
    private UserData userData;
    /**
     * List order gives the page index: 0 is records and 1 is delete map. onPageSelected and
     * onClick both depend on this order.
     */
    private ArrayList<BaseFragment> fragments;
    private MyViewPagerAdapter pagerAdapter;
    /**
     * Last map from "getMapData" that passed the size check.
     */
    private SweepMap sweepMap;

    /**
     * Static, so the fragment can set it without a reference to the activity. Nothing in this
     * class sets it back to false.
     */
    public static boolean mapChanged;


    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentLayout(R.layout.activity_sweep_record_01);
        ButterKnife.bind(this);
        userData = MyApplication.getInstance().getUserData();
        fragments = new ArrayList<>();
        recordFragment = new SweepRecordFragment();
        fragments.add(recordFragment);
        deleteMapFragment = new SweepDeleteMapFragment();
        fragments.add(deleteMapFragment);
        pagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The selected tab gets color_ea1e49 and the other white, and only the selected
                // tab's underline is visible.
                switch (i) {
                    case 0:
                        tvSweep.setTextColor(getResources().getColor(R.color.color_ea1e49));
                        tvNoSweep.setTextColor(getResources().getColor(R.color.white));
                        viewLineSweep.setVisibility(View.VISIBLE);
                        viewLineNoSweep.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        tvSweep.setTextColor(getResources().getColor(R.color.white));
                        tvNoSweep.setTextColor(getResources().getColor(R.color.color_ea1e49));
                        viewLineSweep.setVisibility(View.INVISIBLE);
                        viewLineNoSweep.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void onSocketResponse(SocketResponse socketResponse) {
        super.onSocketResponse(socketResponse);
        int type = socketResponse.getInfoType();
        switch (type) {
            // Statistics for the records page.
            case 21009:
                StatisticalInfo info = SocketPackageManager.parseAs(
socketResponse.getData(), StatisticalInfo.class);
                recordFragment.showStatistics(info);
                break;

            case 20001:
                if (sweepMap == null && userData.getNowSn() != null) {
                    "".equals(userData.getNowSn());
                }

                break;

            case 21024:
                // Any data other than an empty string, null included, clears the shown map and
                // broadcasts "map_delete".
                if (!"".equals(socketResponse.getData())) {
                    deleteMapFragment.clearMap();
                    sendBroadcast(new Intent("map_delete"));
                }
                break;
        }
    }



    @Override
    protected <T> void onDataResult(T data, String tag) {
        super.onDataResult(data, tag);
        switch (tag) {
            case "getMachineSweepingListSql":
                // Raw unchecked cast of the result list.
                ArrayList sweeps = (ArrayList) data;
                recordFragment.showRecords(sweeps);
                break;
            case "getMapData":
                SweepMap sweepMap = (SweepMap) data;
                if (sweepMap != null) {
                    // Same rule as the fragment: maps with both sides at most 20 are skipped, and
                    // the previous map stays stored and shown.
                    if (sweepMap.getWidth() <= 20 && sweepMap.getHeight() <= 20)
                        return;
                    this.sweepMap = sweepMap;
                    deleteMapFragment.showMap(sweepMap);
                }
                break;
        }

    }

    @Override
    @OnClick({R.id.iv_back, R.id.tv_sweep, R.id.tv_no_sweep})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                if (mapChanged) {
                    // Result code 33 tells the caller the map was deleted on this screen.
                    setResult(33);
                }
                finish();
                break;
            case R.id.tv_sweep:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_no_sweep:
                viewPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (mapChanged) {
                    setResult(33);
                }
                finish();
                // Returning false after finish means super.onKeyDown is not called for the back
                // key; all other keys go to super.
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private class MyViewPagerAdapter extends FragmentPagerAdapter {
        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // fragments is filled in initView before the adapter is created, so the null branches
            // are only taken before that.
            return fragments != null ? fragments.get(i) : null;
        }

        @Override
        public int getCount() {
            return fragments != null ? fragments.size() : 0;
        }
    }

}
