/*
 * Shows the user's devices as pager pages, one DeviceFragment per device, and lists the members of
 * the device on the current page in a pull-to-refresh RecyclerView. The device list, member list,
 * deletion result and user info all come back through onDataResult, switched on the tag.
 * viewPagerPosition is the shared cursor: onDataResult sets it, the page listener updates it, and
 * the refresh, delete, operation and result handlers read it. The choice of current device is kept
 * in UserData, saved to shared preferences, and announced over the socket with an SN query when
 * the fallback or server-chosen device changes.
 */
package com.zalrerix.tyw2concept.module.mydevice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.javabean.DeviceData;
import com.zalrerix.tyw2concept.javabean.UserData;
import com.zalrerix.tyw2concept.module.application.MyApplication;
import com.zalrerix.tyw2concept.module.base.BaseFragmentActivity;
import com.zalrerix.tyw2concept.network.HttpConnect.Api.DeviceApiManager;
import com.zalrerix.tyw2concept.network.HttpConnect.Api.UserDataApiManager;
import com.zalrerix.tyw2concept.network.SocketConnect.SocketClient;
import com.zalrerix.tyw2concept.network.SocketConnect.SocketPackageManager;
import com.zalrerix.tyw2concept.util.Logutils;
import com.zalrerix.tyw2concept.util.ToastUtil;
import com.zalrerix.tyw2concept.widget.MyClassicsHeader;
import com.zalrerix.tyw2concept.widget.dialog.MyPopUpDialog;
import com.rd.PageIndicatorView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

public class DeviceActivity2 extends BaseFragmentActivity {
    /**
     * Passed to setResult so the calling activity knows to refresh, after the current device is
     * removed (result 34) or when result 32 comes back.
     */
    public static int resultCodeRefresh = 20;
    @BindView(R.id.tv_robot_status)
    TextView tvRobotStatus;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.pageIndicatorView)
    PageIndicatorView pageIndicatorView;
    @BindView(R.id.recycleView_device)
    RecyclerView recycleViewDevice;
    @BindView(R.id.layout_recyclerview_refresh_device)
    SmartRefreshLayout layoutRecyclerviewRefreshDevice;
    private UserData userData;
    private ArrayList<DeviceData> deviceList;
    private MyViewPagerAdapter pagerAdapter;
    /**
     * Taken from the application when the activity is constructed, and used only to send SN
     * queries when the current device changes.
     */
    private SocketClient socketClient = MyApplication.getInstance().getMainClient();
    /**
     * A value of -1 means no page is chosen yet. onDataResult then picks the page of the device
     * whose SN matches userData.getNowSn(), or falls back to page 0.
     */
    private int viewPagerPosition = -1;
    /**
     * Set only when the delete dialog is confirmed. It is read when the deletion result arrives,
     * so the row leaves memberList only after the server replies.
     */
    private int pendingDeletePosition = -1; // 待删除的索引
    private ArrayList<DeviceData> memberList;
    private MyDeviceForUserAdapter memberAdapter;
    private ArrayList<DeviceFragment> fragments;
    private MyPopUpDialog popUpDialog;

    @Override
    protected void initData(Bundle savedInstanceState) {
        userData = MyApplication.getInstance().getUserData();

        pagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Each page change records the index, reloads that device's members and sets the
                // online label from getIsOnline(), where 1 means online.
                viewPagerPosition = i;
                DeviceData data = deviceList.get(i);
                sendRequest(DeviceApiManager.createGetUserMachineMemberInfoRequest(userData.getUserId(), data.getSn()), false);
                if (data.getIsOnline() == 1) {
                    tvRobotStatus.setText(R.string.homepage_robot_status_online);
                } else {
                    tvRobotStatus.setText(R.string.homepage_robot_status_offline);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // 获取设备列表
        fragments = new ArrayList<>();
        // The device list arrives later in onDataResult, which builds the fragments and chooses
        // the page.
        sendListRequest(DeviceApiManager.createGetUserMachineInfoRequest(userData.getUserId()));


        // 初始化RecyclerView
        memberAdapter = new MyDeviceForUserAdapter(this);
        recycleViewDevice.setLayoutManager(new LinearLayoutManager(this));
        recycleViewDevice.setAdapter(memberAdapter);


        layoutRecyclerviewRefreshDevice.setRefreshHeader(new MyClassicsHeader(this));
        layoutRecyclerviewRefreshDevice.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // With no devices, or an index past the list, the spinner is stopped here.
                // Otherwise it is stopped when the member info result arrives.
                if (deviceList != null && deviceList.size() > 0 && viewPagerPosition < deviceList.size()) {
                    sendRequest(DeviceApiManager.createGetUserMachineMemberInfoRequest(userData.getUserId(), deviceList.get(viewPagerPosition).getSn()), false);
                } else {
                    refreshLayout.finishRefresh();
                }
            }
        });
        // 删除点击
        memberAdapter.setListener(new MyDeviceForUserAdapter.OnClickListener() {
            @Override
            public void onDelete(int position) {
                // Nothing is shown when the member list is null or empty.
                if (memberList == null || memberList.size() <= 0) {
                    return;
                }
                popUpDialog.show();
                popUpDialog.setTitle(R.string.device_delete_member_tip);
                popUpDialog.setOnDialogClickListener(new MyPopUpDialog.OnDialogClickListener() {
                    @Override
                    public void onConfirm() {
                        // The position is captured from onDelete and used when the server confirms
                        // the deletion.
                        pendingDeletePosition = position;
                        popUpDialog.dismiss();
                        DeviceData data = memberList.get(position);
                        sendListRequest(DeviceApiManager.createDeleteSharerUserInfoRequest(userData.getUserId(), data.getSn(), data.getUserId()));
                    }

                    @Override
                    public void onCancel() {
                        popUpDialog.dismiss();
                    }
                });
            }
        });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentLayout(R.layout.activity_device);
        ButterKnife.bind(this);
        popUpDialog = new MyPopUpDialog(this);
    }

    @Override
    @OnClick({R.id.iv_back, R.id.iv_device_operation})
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_device_operation:
                // The operation screen needs a device on a valid page, so a toast is shown instead
                // while the list is empty or no page is chosen.
                if (deviceList == null || deviceList.size() <= 0 || viewPagerPosition == -1 || viewPagerPosition >= deviceList.size()) {
                    ToastUtil.showText(this,
                            getString(R.string.device_my_none));
                    return;
                }
                // 操作
                Intent intent = new Intent(this, DeviceOperationActivity.class);
                intent.putExtra("bundle_device", deviceList.get(viewPagerPosition));
                // Request code 30 is the only one onActivityResult handles, and it then switches
                // on the result code.
                startActivityForResult(intent, 30);
                break;
        }
    }

    @Override
    protected <T> void onDataResult(T result, String tag) {
        super.onDataResult(result, tag);
        switch (tag) {

            case "getUserMachineInfo":
                // 请求成功返回的数据
                deviceList = (ArrayList) result;
                if (deviceList != null && deviceList.size() > 0) {

                    // The fragments are rebuilt from scratch, and each one gets its device as a
                    // serializable argument under "bundle_device".
                    fragments.clear();
                    for (int i = 0; i < deviceList.size(); i++) {
                        DeviceData data = deviceList.get(i);
                        DeviceFragment deviceFragment = new DeviceFragment();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("bundle_device", data);
                        deviceFragment.setArguments(bundle);
                        fragments.add(deviceFragment);

                        // With no current SN saved, the first device becomes current. For example,
                        // devices A and B with an empty nowSn set nowSn to A, and A then matches
                        // at index 0.
                        if (userData.getNowSn() == null || "".equals(userData.getNowSn())) {
                            userData.setNowSn(data.getSn()); // 取第一个设备，改变当前设备sn
                        }
                        if (userData.getNowSn().equals(data.getSn())) {
                            // An index chosen earlier is kept. Only when none exists does the
                            // matching device's index become the page. The matching device's name
                            // and user type are always copied into userData and saved.
                            if (viewPagerPosition == -1) {
                                viewPagerPosition = i;
                            }
                            userData.setMachineName(data.getMachineName());
                            userData.setUserType(data.getUserType());
                            userData.saveToSharePreferences(this);
                        }
                    }

                    Logutils.log("mViewPagerPosition==" + viewPagerPosition);
                    // No device matched the saved SN, for example because it is no longer in the
                    // list. The first device becomes current, is marked offline, and its SN is
                    // queried over the socket.
                    if (viewPagerPosition == -1) {
                        DeviceData data = deviceList.get(0);
                        viewPagerPosition = 0;
                        userData.setNowSn(data.getSn());
                        userData.setMachineName(data.getMachineName());
                        userData.setOnline(false);
                        socketClient.send(SocketPackageManager.buildSnQuery(userData.getNowSn()));

                        userData.setUserType(data.getUserType());
                        userData.saveToSharePreferences(this);
                    }
                    // The adapter reads the rebuilt fragments list. Fragments that are no longer
                    // in the list get POSITION_NONE and are dropped.
                    pagerAdapter.notifyDataSetChanged();
                    boolean samePage = viewPager.getCurrentItem() == viewPagerPosition;
                    viewPager.setCurrentItem(viewPagerPosition);

                    // ViewPager calls onPageSelected only when the item changes, and a fresh pager
                    // is already on item 0. So when the item stays the same the members and online
                    // status are loaded here instead.
                    if (samePage) {
                        DeviceData data = deviceList.get(viewPagerPosition);

                        sendRequest(DeviceApiManager.createGetUserMachineMemberInfoRequest(userData.getUserId(), data.getSn()), false);

                        if (data.getIsOnline() == 1) {
                            tvRobotStatus.setText(R.string.homepage_robot_status_online);
                        } else {
                            tvRobotStatus.setText(R.string.homepage_robot_status_offline);
                        }
                    }

                } else {
                    // An empty or null list clears the current device, marks it offline and saves
                    // that, so no stale SN remains.
                    userData.setNowSn(null);
                    userData.setMachineName(null);
                    userData.setOnline(false);
                    userData.saveToSharePreferences(this);
                    ToastUtil.showToast(this, R.string.device_my_none);
                }
                break;
            case "deleteSharerUserInfo":
                // 删除分享者成功
                if (memberList == null || pendingDeletePosition >= memberList.size()) {
                    return;
                }
                memberList.remove(pendingDeletePosition);
                memberAdapter.notifyDataSetChanged();
                break;
            case "getUserInfo":
                UserData userData1 = (UserData) result;
                // The server's current SN is adopted, marked offline and queried over the socket.
                // The pager then jumps to the matching device, and if none matches,
                // viewPagerPosition keeps its previous value.
                userData.setNowSn(userData1.getNowSn());
                userData.setOnline(false);
                userData.setMachineName(userData1.getMachineName());
                userData.saveToSharePreferences(this);
                socketClient.send(SocketPackageManager.buildSnQuery(userData.getNowSn()));
                for (int i = 0; i < deviceList.size(); i++) {
                    DeviceData data = deviceList.get(i);
                    if (userData.getNowSn().equals(data.getSn())) {
                        viewPagerPosition = i;
                        break;
                    }
                }
                viewPager.setCurrentItem(viewPagerPosition);
                break;
            case "getUserMachineMemberInfo":
                if (layoutRecyclerviewRefreshDevice != null) {
                    // Ends any pull-to-refresh that this request served.
                    layoutRecyclerviewRefreshDevice.finishRefresh();
                }
                memberList = (ArrayList<DeviceData>) result;
                if (memberList == null || memberList.size() <= 0) {
                    return;
                }
                // Entries with user type 1 are moved to index 0 of memberList before it is handed
                // to the adapter.
                for (int i = 0; i < memberList.size(); i++) {
                    DeviceData data = memberList.get(i);
                    if (data.getUserType() == 1) {
                        memberList.remove(data);
                        memberList.add(0, data);
                    }
                }
                // The adapter also gets the device of the current page along with its members.
                memberAdapter.setDevices(memberList, deviceList.get(viewPagerPosition));
                memberAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes from DeviceOperationActivity: 31 reloads the device list, 34 removes the
        // current device, 33 reloads members, 35 carries a new name in the "35" extra, and 32 only
        // passes the refresh result back.
        if (requestCode == 30) {
            switch (resultCode) {
                case 31:
                    sendListRequest(DeviceApiManager.createGetUserMachineInfoRequest(userData.getUserId()));
                    break;
                case 34:
                    String sn = deviceList.get(viewPagerPosition).getSn();
                    // The device and its fragment are removed at the same index so both lists stay
                    // aligned for the adapter and for later lookups by viewPagerPosition.
                    deviceList.remove(viewPagerPosition);
                    fragments.remove(viewPagerPosition);
                    pagerAdapter.notifyDataSetChanged();

                    if (userData.getNowSn().equals(sn)) {
                        viewPagerPosition = 0;
                        setResult(resultCodeRefresh); // 告诉前一个activity我们已处理
                        sendRequest(UserDataApiManager.createGetUserInfoRequest(userData.getUserId()));
                    }
                    sendRequest(UserDataApiManager.createGetUserInfoRequest(userData.getUserId()));
                    break;
                case 33:
                    // 重新获取成员列表
                    sendRequest(DeviceApiManager.createGetUserMachineMemberInfoRequest(userData.getUserId(), deviceList.get(viewPagerPosition).getSn()), false);
                    break;
                case 35:
                    if (data != null) {
                        String deviceName = data.getStringExtra("35");
                        if (userData != null) {
                            userData.setMachineName(deviceName);
                        }
                        // The new name is pushed into the fragment on the current page and also
                        // stored in userData.
                        fragments.get(viewPagerPosition).setDeviceName(deviceName);
                    }
                    break;
                case 32:
                    setResult(resultCodeRefresh);
                    break;
            }
        }
    }

    /**
     * Serves pages straight from the fragments list, so that list must be updated before
     * notifyDataSetChanged. FragmentPagerAdapter keeps fragments it has already added, keyed by
     * each fragment's identity.
     */
    private class MyViewPagerAdapter extends FragmentPagerAdapter {

        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (fragments != null) {
                return fragments.get(position);
            }
            return null;
        }

        @Override
        public int getCount() {
            if (fragments != null) {
                return fragments.size();
            }
            return 0;
        }

        @Override
        public int getItemPosition(Object object) {
            int index = fragments != null ? fragments.indexOf(object) : -1;
            return index >= 0 ? index : POSITION_NONE;
        }

        /**
         * The ID comes from the fragment's identity, so a new fragment at a reused position gets a
         * new ID and is not mistaken for the earlier fragment FragmentPagerAdapter still holds.
         */
        @Override
        public long getItemId(int position) {
            return System.identityHashCode(fragments.get(position));
        }
    }
}
