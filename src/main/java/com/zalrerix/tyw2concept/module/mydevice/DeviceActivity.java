/*
 * Shows the user's devices as swipeable pages and, below them, the members each device is shared
 * with. initData sends the device-list request. onDataResult builds one DeviceFragment per device
 * and selects the page that matches the user's current serial. Each page selection then requests
 * that device's member list, which fills the recycler. The callbacks share viewPagerPosition,
 * devices, fragments and memberList, so the device list must arrive before page or member handling
 * runs. Results from DeviceOperationActivity and sticky DeviceBean events update the stored user.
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
import com.zalrerix.tyw2concept.util.StringUtil;
import com.zalrerix.tyw2concept.util.ToastUtil;
import com.zalrerix.tyw2concept.widget.MyClassicsHeader;
import com.zalrerix.tyw2concept.widget.dialog.MyPopUpDialog;
import com.rd.PageIndicatorView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.calverex.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的設備
 */

public class DeviceActivity extends BaseFragmentActivity {
    @BindView(R.id.pageIndicatorView)
    PageIndicatorView pageIndicatorView;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.tv_robot_status)
    TextView tvRobotStatus;
    @BindView(R.id.recycleView_device)
    RecyclerView recycleViewDevice;
    @BindView(R.id.layout_recyclerview_refresh_device)
    SmartRefreshLayout layoutRecyclerviewRefreshDevice;
    /**
     * Members of the selected device from the latest response, with any userType 1 entry moved to
     * the front; delete positions index into this list.
     */
    private ArrayList<DeviceData> memberList;

    private MyDeviceForUserAdapter memberAdapter;
    private MyPopUpDialog popupDialog;
    private UserData user;
    /**当前轮播到第几个界面*/
    private int viewPagerPosition = -1;
    /**
     * Devices from the latest list response; index i here matches fragments index i and pager page
     * i.
     */
    private ArrayList<DeviceData> devices;
    private ArrayList<DeviceFragment> fragments;
    private MyViewPagerAdapter pagerAdapter;
    /**
     * Member index confirmed for deletion, held until the deleteSharerUserInfo response so that
     * row can be removed locally; -1 until a delete is confirmed.
     */
    private int deletingMemberPosition = -1;
    /**
     * Result code handed back to the launching screen when device data changed (result codes 32
     * and 34 below).
     */
    public static int resultRefreshCode = 20;
    /**
     * Application-wide socket client, used to send a serial query whenever the current serial is
     * replaced.
     */
    private SocketClient socketClient = MyApplication.getInstance().getMainClient();

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentLayout(R.layout.activity_device);
        ButterKnife.bind(this);
        // One dialog instance is reused for every delete confirmation.
        popupDialog = new MyPopUpDialog(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // This user object is mutated and saved by the callbacks below, so later callbacks see the
        // serial and name set earlier.
        user = MyApplication.getInstance().getUserData();
        pagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                viewPagerPosition = i;
                // Pages only exist after the list response builds fragments from devices, so
                // devices is loaded by the time a page is selected.
                DeviceData deviceData = devices.get(i);
                //在切换轮播的时候重新请求当前设备的被授权人列表
                sendRequest(DeviceApiManager.createGetUserMachineMemberInfoRequest(user.getUserId(), deviceData.getSn()),false);
                // Only isOnline 1 shows online; any other value shows offline.
                if(deviceData.getIsOnline()==1){
                    tvRobotStatus.setText(R.string.homepage_robot_status_online);
                }else{
                    tvRobotStatus.setText(R.string.homepage_robot_status_offline);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Must exist before the list response arrives, since onDataResult clears and refills it.
        fragments = new ArrayList<>();
        //请求设备轮播图
        sendListRequest(DeviceApiManager.createGetUserMachineInfoRequest(user.getUserId()));
        memberAdapter = new MyDeviceForUserAdapter(DeviceActivity.this);
        recycleViewDevice.setLayoutManager(new LinearLayoutManager(DeviceActivity.this));
        recycleViewDevice.setAdapter(memberAdapter);

        layoutRecyclerviewRefreshDevice.setRefreshHeader(new MyClassicsHeader(this));
        layoutRecyclerviewRefreshDevice.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                //刷新当前设备的被授权人列表
                if(devices!=null && devices.size()>0 && viewPagerPosition<devices.size()){
                    // Refreshes the members of whichever device page is currently selected.
                    DeviceData deviceData = devices.get(viewPagerPosition);
                    sendRequest(DeviceApiManager.createGetUserMachineMemberInfoRequest(user.getUserId(), deviceData.getSn()),false);

                }

            }
        });

        memberAdapter.setListener(new MyDeviceForUserAdapter.OnClickListener(){

            @Override
            public void onDelete(int position) {
                // Nothing happens when the member list is empty or not yet loaded.
                if(memberList!=null && memberList.size()>0){
                    popupDialog.show();
                    popupDialog.setTitle(R.string.device_delete_member_tip);
                    popupDialog.setOnDialogClickListener(new MyPopUpDialog.OnDialogClickListener() {
                        @Override
                        public void onConfirm() {
                            // Saved so the deleteSharerUserInfo result can remove this row locally
                            // instead of refetching the members.
                            deletingMemberPosition = position;
                            popupDialog.dismiss();
                            DeviceData deviceData = memberList.get(position);
                            // Sends the owner's user id, the device serial and the member's own
                            // user id.
                            sendListRequest(DeviceApiManager.createDeleteSharerUserInfoRequest(user.getUserId(),
                                    deviceData.getSn(), deviceData.getUserId()));
                        }

                        @Override
                        public void onCancel() {
                            popupDialog.dismiss();
                        }
                    });
                }


            }
        });



    }

    @Override
    @OnClick({R.id.iv_back, R.id.iv_device_operation})
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.iv_device_operation:
                // The operation screen needs a loaded list and a valid selected page; otherwise a
                // "no device" toast is shown.
                if(devices==null || devices.size()<=0 || viewPagerPosition==-1 || viewPagerPosition>=devices.size()){
                    ToastUtil.showMessage(this, getString(R.string.device_my_none));
                    return;
                }

                Intent intent = new Intent(DeviceActivity.this, DeviceOperationActivity.class);
                intent.putExtra("bundle_device", devices.get(viewPagerPosition));
                // Request code 30 routes the answer to onActivityResult.
                startActivityForResult(intent, 30);
                break;
        }

    }

    @Override
    protected <T> void onDataResult(T t, String interfaceName) {
        super.onDataResult(t, interfaceName);

        // interfaceName tells which request t answers, and the type of t depends on it.
        switch (interfaceName) {
            case "getUserMachineInfo":
                devices = (ArrayList<DeviceData>) t;
                if(devices!=null&& devices.size()>0){
                    // Fragments are rebuilt from scratch on each list response; the adapter's id
                    // and position methods let the pager drop the old ones.
                    fragments.clear();
                    for (int i = 0; i < devices.size(); i++) {
                        DeviceData deviceData = devices.get(i);
                        DeviceFragment deviceFragment = new DeviceFragment();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("bundle_device", deviceData);
                        deviceFragment.setArguments(bundle);
                        fragments.add(deviceFragment);
                        // With no stored serial, the first device becomes current, so the check
                        // below matches at i = 0 and sets viewPagerPosition to 0.
                        if(user.getNowSn()==null||"".equals(user.getNowSn())){
                            user.setNowSn(deviceData.getSn());
                        }
                        if(user.getNowSn().equals(deviceData.getSn())){
                            // Only the first match sets the position, and a selection made earlier
                            // is kept, so a reload stays on the same page.
                            if(viewPagerPosition==-1){
                                viewPagerPosition = i;
                            }
                            user.setMachineName(deviceData.getMachineName());
                            user.setUserType(deviceData.getUserType());
                            user.saveToSharePreferences(this);
                        }
                    }

                    Logutils.debug("mViewPagerPosition=="+viewPagerPosition);
                    // Still -1 means the stored serial matched no device. The first device is then
                    // used, marked offline and queried over the socket.
                    if(viewPagerPosition==-1){
                        DeviceData deviceData = devices.get(0);
                        viewPagerPosition =0;
                        user.setNowSn(deviceData.getSn());
                        user.setMachineName(deviceData.getMachineName());
                        user.setOnline(false);
                        socketClient.send(SocketPackageManager.buildSnQuery(user.getNowSn()));
                        user.setUserType(deviceData.getUserType());
                        user.saveToSharePreferences(this);
                    }


                   // Runs before setCurrentItem so the pager knows the new page count.
                   pagerAdapter.notifyDataSetChanged();

                    viewPager.setCurrentItem(viewPagerPosition);

                    //停在第一页时不会触发页面切换回调，需要手动请求
                    if(viewPagerPosition==0){
                        DeviceData deviceData = devices.get(0);
                        sendRequest(DeviceApiManager.createGetUserMachineMemberInfoRequest(user.getUserId(), deviceData.getSn()),false);
                        if(deviceData.getIsOnline()==1){
                            tvRobotStatus.setText(R.string.homepage_robot_status_online);
                        }else{
                            tvRobotStatus.setText(R.string.homepage_robot_status_offline);
                        }
                    }


                }else{
                    // An empty list clears the current device from the stored user.
                    user.setNowSn(null);
                    user.setMachineName(null);
                    user.setOnline(false);
                    user.saveToSharePreferences(this);
                    ToastUtil.showShort(this, R.string.device_my_none);
                }
                break;

            case "getUserInfo":
                // Answer to the getUserInfo request sent after result 34 removes a device.
                UserData userData = (UserData) t;
                user.setNowSn(userData.getNowSn());
                user.setOnline(false);
                user.setMachineName(userData.getMachineName());
                user.saveToSharePreferences(this);
                socketClient.send(SocketPackageManager.buildSnQuery(user.getNowSn()));
                //更新之后在去设置界面选中用户最后一次选中的设备
                for (int i = 0; i < devices.size(); i++) {
                    DeviceData data = devices.get(i);
                    if(user.getNowSn()!=null && user.getNowSn().equals(data.getSn())){
                        viewPagerPosition = i;
                        break;
                    }
                }
                // If no device matches the returned serial, viewPagerPosition keeps its value from
                // case 34.
                viewPager.setCurrentItem(viewPagerPosition);
                break;

            case "getUserMachineMemberInfo":
                // Stops the pull-to-refresh spinner whether or not any members came back.
                if(layoutRecyclerviewRefreshDevice!=null){
                    layoutRecyclerviewRefreshDevice.finishRefresh();
                }
                memberList  = (ArrayList<DeviceData>) t;
                if(memberList!=null && memberList.size()>0){
                    for (int i = 0;i<memberList.size();i++){
                        DeviceData data = memberList.get(i);
                        // Each userType 1 entry is moved to index 0. For example, [A, B(type 1),
                        // C] at i = 1 becomes [A, C] and then [B, A, C].
                        if(data.getUserType()==1){
                            memberList.remove(data);
                            memberList.add(0,data);
                        }
                    }

                    // The adapter receives the members together with the currently selected
                    // device.
                    memberAdapter.setDevices(memberList, devices.get(viewPagerPosition));
                }else{
                    // A null or empty member list returns without notifying, so the recycler keeps
                    // its previous rows.
                    return;
                }
                memberAdapter.notifyDataSetChanged();
                break;

            case "deleteSharerUserInfo":
                // Removes the row at the index saved when the delete was confirmed.
                if(memberList!=null && deletingMemberPosition<memberList.size()){
                    memberList.remove(deletingMemberPosition);
                }else{
                    return;
                }
                memberAdapter.notifyDataSetChanged();
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 30://从《设备操控activity》中跳转回来的
                switch (resultCode) {
                    case 31://刷新设备列表
                        sendListRequest(DeviceApiManager.createGetUserMachineInfoRequest(user.getUserId()));
                        break;

                    case 32://通知上一界面刷新
                        setResult(resultRefreshCode);
                        break;

                    case 33://刷新当前设备的被授权人列表
                        // Refetches members for the page that is currently shown.
                        DeviceData deviceData = devices.get(viewPagerPosition);
                        sendRequest(DeviceApiManager.createGetUserMachineMemberInfoRequest(user.getUserId(), deviceData.getSn()),false);
                        break;
                    case 34://当前设备已被授权删除
                        DeviceData deviceData2 = devices.get(viewPagerPosition);
                        String sn = deviceData2.getSn();
                        // devices and fragments stay index-aligned, so both lose the same entry.
                        // getItemPosition then reports the removed fragment as gone.
                        devices.remove(viewPagerPosition);
                        fragments.remove(viewPagerPosition);
                        pagerAdapter.notifyDataSetChanged();
                        // If the removed device was the current one, the selection resets to 0 and
                        // the caller is told to refresh. User info is refetched so the getUserInfo
                        // branch can pick the device to show.
                        if (user.getNowSn().equals(sn)) {
                            viewPagerPosition = 0;
                            setResult(resultRefreshCode);
                            sendRequest(UserDataApiManager.createGetUserInfoRequest(user.getUserId()));
                        }
                        sendRequest(UserDataApiManager.createGetUserInfoRequest(user.getUserId()));
                        break;

                    case 35://修改设备名称
                        if(data!=null){
                            String deviceName1 = data.getStringExtra("35");
                            if (user != null) {
                                user.setMachineName(deviceName1);
                            }
                            // Updates the visible page's name in place without reloading the list.
                            fragments.get(viewPagerPosition).setDeviceName(deviceName1); //viewPageFragment设置修改后的名字
                        }
                        break;
                }
                break;
        }

    }

    /**
     * 接收收到的小车广播
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void  receiveDeviceBean(DeviceBean deviceBean) {
        Logutils.info("-------------deviceBean--------2222");
        try {
            // Sticky events are handed again to later subscribers, so this one is removed once
            // received.
            DeviceBean bean = EventBus.getDefault().getStickyEvent(DeviceBean.class);
            if(bean!=null){
                EventBus.getDefault().removeStickyEvent(bean);

            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        // This local map of data points shadows the devices field inside this method.
        Map<String, Object> devices = deviceBean.getDps();
        if (devices != null) {
            // The entry keyed "106", when present, holds a hex-encoded string that is decoded into
            // the current serial.
            String sn = (String) devices.get("106");
            if (sn != null) {
                sn = StringUtil.hexToString(sn);
                user.setNowSn(sn);
            }
        }
        //sn为空时用devId代替
        if ("".equals(user.getNowSn())||user.getNowSn()==null) {
            user.setNowSn(deviceBean.getDevId());
        }
        Logutils.info("-------------deviceBean--------33333333");
        user.setDevId(deviceBean.getDevId());
        user.setPid(deviceBean.getProductId());
        // Stores the updated user back on the application.
        MyApplication.getInstance().setUserData(user);

    }

    /**
     * Page adapter backed by the fragments list.
     */
    private class  MyViewPagerAdapter extends FragmentPagerAdapter {

        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {

            return fragments!=null?fragments.size():0;
        }

        @Override
        public Fragment getItem(int i) {

            return fragments!=null?fragments.get(i):null;
        }

        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter keys its cached fragments by this id. Using the instance's
            // identity gives rebuilt fragments new ids instead of reusing the fragment cached for
            // that position.
            return System.identityHashCode(fragments.get(position));
        }

        @Override
        public int getItemPosition(Object object) {
            // A fragment no longer in the list reports POSITION_NONE, so notifyDataSetChanged
            // removes its page; a kept fragment reports its current index.
            int index = fragments!=null?fragments.indexOf(object):-1;
            return index>=0?index:POSITION_NONE;
        }
    }
}
