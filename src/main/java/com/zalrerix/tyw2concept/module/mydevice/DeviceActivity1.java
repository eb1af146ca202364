/*
 * Lists the devices of the current home and lets the user pick the active device, rename or delete
 * a device, and view, rename or remove the people a device is shared with. loadHomeList picks a
 * home and builds DeviceData rows from its owned and shared devices. It hands them to
 * showDeviceList, which restores the previously used device, expands its group and queries its
 * members. Two member callbacks write into the group at expandPosition, so that field must name
 * the requesting group when the reply lands. The active device is kept in the shared UserData, and
 * the activity result tells the caller whether it changed.
 */
package com.zalrerix.tyw2concept.module.mydevice;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.javabean.DeviceData;
import com.zalrerix.tyw2concept.javabean.UserData;
import com.zalrerix.tyw2concept.module.application.MyApplication;
import com.zalrerix.tyw2concept.module.base.AppConst;
import com.zalrerix.tyw2concept.module.base.BaseActivity;
import com.zalrerix.tyw2concept.module.configure.DescriptionActivity;
import com.zalrerix.tyw2concept.module.tuyaapi.TuyaHomeSdkApi;
import com.zalrerix.tyw2concept.network.SocketConnect.NSDUtil;
import com.zalrerix.tyw2concept.network.SocketConnect.SocketPackageManager;
import com.zalrerix.tyw2concept.network.SocketConnect.SocketSend;
import com.zalrerix.tyw2concept.util.DensityUtil;
import com.zalrerix.tyw2concept.util.Logutils;
import com.zalrerix.tyw2concept.util.StringUtil;
import com.zalrerix.tyw2concept.util.ToastUtil;
import com.zalrerix.tyw2concept.widget.MyClassicsHeader;
import com.zalrerix.tyw2concept.widget.dialog.MyInputDialog;
import com.zalrerix.tyw2concept.widget.dialog.MyPopUpDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.calverex.smart.android.base.utils.PreferencesUtil;
import com.calverex.smart.android.user.api.IReNickNameCallback;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.home.sdk.bean.SharedUserInfoBean;
import com.calverex.smart.home.sdk.callback.IThingGetHomeListCallback;
import com.calverex.smart.home.sdk.callback.IThingHomeResultCallback;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主要功能:设备列表,修改备注,显示成员
 */
public class DeviceActivity1 extends BaseActivity {
    /**
     * Returned when the active device may have changed. Also used as the request code for the
     * share screen: onActivityResult acts only when both request and result are 20.
     */
    public static int RESULT_DEVICE_CHANGED = 20;
    /**
     * Returned only by the back key, and only when the selection is back where it started and no
     * device was deleted or received.
     */
    public static int RESULT_DEVICE_UNCHANGED = 21;

    /**
     * Pull-to-refresh container around the list; each load path calls finishRefresh on it,
     * null-checked because replies can arrive after the views are gone.
     */
    @BindView(R.id.layout_recyclerview_refresh_device)
    SmartRefreshLayout layoutRecyclerviewRefreshDevice;
    @BindView(R.id.recycleView_device)
    RecyclerView recycleViewDevice;
    /**
     * Rows shown by deviceAdapter. showDeviceList replaces the whole list and the action callbacks
     * edit it in place, so every stored index below refers to this list.
     */
    private ArrayList<DeviceData> deviceList;
    private DeviceAdapter2 deviceAdapter;
    private UserData userData;
    /**
     * Indexes captured when an action starts and read back in its async reply; each reply checks
     * them against the current list size before using them.
     */
    private int sharePosition, renamePosition, deletePosition, memberGroupPosition, memberPosition;
    private MyInputDialog inputDialog;
    private MyPopUpDialog popUpDialog;
    /**
     * 判断当前扩展的组
     */
    private int expandPosition;
    /**
     * Group and member index of the pending member removal; the deleteSharerUserInfo tag in
     * onDataReceived uses them to drop that row.
     */
    private int deleteMemberGroupPosition;
    private int deleteMemberPosition;
    //记录一下初始位置,判断是否设备更改了
    private int initialPosition;
    //现在点击的哪个设备
    private int selectedPosition;
    /**
     * Turns deviceAdapter into groups (devices) with children (members); set up in
     * initRecyclerView before any list is loaded.
     */
    private RecyclerViewExpandableItemManager expandableItemManager;
    private SharedUserInfoBean sharedUserInfo;
    /**
     * Set by receiveDeviceBean; any received bean makes the back key report a change.
     */
    private boolean deviceBeanReceived;
    /**
     * Set after a successful device removal; makes the back key report a change.
     */
    private boolean deviceDeleted;
    /**
     * Builds the member list of a device the user owns. The current user comes first as type 1,
     * then each non-null shared user follows as type 0. The list replaces the members of the group
     * at expandPosition.
     */
    private IThingResultCallback<List<SharedUserInfoBean>> memberListCallback = new IThingResultCallback<List<SharedUserInfoBean>>() {
        @Override
        public void onSuccess(List<SharedUserInfoBean> sharedUserInfoBeans) {
            ArrayList<DeviceData> memberList = new ArrayList<>();
            DeviceData deviceData = new DeviceData();
            deviceData.setAvatar(userData.getAvatar());
            String userName = userData.getUserName();
            if (userName != null) {
                // Names of the form a-b keep only the second piece: 86-12345 becomes 12345, and
                // 86-12345-x also gives 12345. A name without a dash is kept whole and also
                // becomes the note name.
                String[] split = userName.split("-");
                if (split.length >= 2) {
                    deviceData.setUserName(split[1]);
                    deviceData.setNickName(split[1]);
                    userName = split[1];
                } else {
                    deviceData.setUserName(userName);
                    deviceData.setNickName(userName);
                }
                deviceData.setNoteName(userName);
            }
            // A non-null nickname overrides the note name just taken from the user name, with the
            // same dash rule.
            String nickName = userData.getNickName();
            if (nickName != null) {
                String[] split = nickName.split("-");
                if (split.length >= 2) {
                    deviceData.setNoteName(split[1]);
                } else {
                    deviceData.setNoteName(nickName);
                }
            }
            //首先设置默认为管理员
            deviceData.setUserType(1);
            memberList.add(deviceData);
            // For shared users, nick and note name are the raw remark name; only the user name
            // goes through the dash rule.
            for (SharedUserInfoBean bean : sharedUserInfoBeans) {
                if (bean != null) {
                    DeviceData deviceData2 = new DeviceData();
                    deviceData2.setNickName(bean.getRemarkName());
                    deviceData2.setAvatar(bean.getIconUrl());
                    deviceData2.setMemberId(bean.getMemeberId());
                    deviceData2.setNoteName(bean.getRemarkName());
                    String bUserName = bean.getUserName();
                    if (bUserName != null) {
                        String[] split = bUserName.split("-");
                        if (split.length >= 2) {
                            bUserName = split[1];
                        }
                        deviceData2.setUserName(bUserName);
                    }
                    deviceData2.setUserType(0);
                    memberList.add(deviceData2);
                }
            }
            // Moves every type-1 entry to index 0. Removing at i and inserting at 0 shifts the
            // earlier entries right by one, so the entry now at i was already seen and none is
            // skipped. The owner was added first here, so it stays at index 0.
            if (memberList.size() > 0) {
                for (int i = 0; i < memberList.size(); i++) {
                    DeviceData data = memberList.get(i);
                    if (data.getUserType() == 1) {
                        memberList.remove(data);
                        memberList.add(0, data);
                    }
                }
                if (memberList.size() != 0) {
                    // The members land in whichever group expandPosition names when the reply
                    // arrives, not when the query was sent.
                    deviceList.get(expandPosition).setMemberArrayList(memberList);
                    Logutils.log("mExpandPosition==" + expandPosition);
                    deviceAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onError(String s, String s1) {
            Logutils.log("share==" + s + "--" + s1);
        }
    };
    /**
     * Builds the member view of a device shared with the current user: a single entry for the
     * sharer, marked type 1. The bean is also kept in sharedUserInfo.
     */
    private IThingResultCallback<SharedUserInfoBean> sharedUserCallback = new IThingResultCallback<SharedUserInfoBean>() {
        @Override
        public void onSuccess(SharedUserInfoBean sharedUserInfoBean) {
            ArrayList<DeviceData> list = new ArrayList<>();
            sharedUserInfo = sharedUserInfoBean;
            if (sharedUserInfoBean != null) {
                DeviceData data = new DeviceData();
                data.setNickName(sharedUserInfoBean.getRemarkName());
                data.setAvatar(sharedUserInfoBean.getIconUrl());
                String remarkName = sharedUserInfoBean.getRemarkName();
                if (remarkName != null) {
                    if (remarkName.contains("@")) {
                        if (remarkName.endsWith("lds")) {
                            remarkName = remarkName.substring(0, remarkName.length() - 3);
                        }
                    } else {
                        if (remarkName.endsWith("lds")) {
                            String[] split = remarkName.substring(0, remarkName.length() - 3).split("-");
                            if (split != null && split.length >= 2) {
                                remarkName = split[1];
                            } else {
                                remarkName = remarkName.substring(0, remarkName.length() - 3);
                            }
                        }
                    }
                    data.setNoteName(remarkName);
                }
                data.setUserName(sharedUserInfoBean.getUserName());
                data.setUserType(1);
                list.add(data);
            }
            // A null bean yields no entry, and the group's current members are left untouched.
            if (list.size() != 0) {
                deviceList.get(expandPosition).setMemberArrayList(list);
                Logutils.log("mExpandPosition==" + expandPosition);
                deviceAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onError(String s, String s1) {
            Logutils.log("share==sharedUserInfoBean" + s + s1);
        }
    };

    //按标记处理返回的数据
    @Override
    protected <T> void onDataReceived(T data, String tag) {
        super.onDataReceived(data, tag);
        // Handles results routed here by tag. Cases ending in break fall through to the final
        // notifyDataSetChanged. Cases that return skip it, and so does an unknown tag or a failed
        // index check.
        switch (tag) {
            case "exchangeMachine"://切换设备
                //1更新设备在线状态,2更新SharePreference里面的内容,3恢复点击的item
                DeviceData deviceData = deviceList.get(selectedPosition);
                // The row at selectedPosition becomes the active device. Its online flag starts
                // false and discovery is reset and restarted for it.
                userData.setNowSn(deviceData.getSn());
                userData.setMachineName(deviceData.getMachineName());
                userData.setOnline(false);
                NSDUtil.getInstance().reset();
                NSDUtil.getInstance().restartDiscovery();
                // The user type follows the chosen row, so a shared device makes the user type 0.
                userData.setUserType(deviceData.getUserType());
                userData.saveToSharePreferences(this);
                setResult(RESULT_DEVICE_CHANGED);
                deviceAdapter.notifyDataSetChanged();
                // The two socket requests go out only when the new device has a serial; an empty
                // sn skips them.
                if (!"".equals(userData.getNowSn())) {
                    SocketSend.sendChecked(SocketPackageManager.buildSnRequest(userData.getNowSn()), false);
                    SocketSend.sendChecked(SocketPackageManager.buildSnQuery(userData.getNowSn()), false);
                }

                return;
            case "getUserMachineInfo": {
                SmartRefreshLayout layout = layoutRecyclerviewRefreshDevice;
                if (layout != null) {
                    layout.finishRefresh();
                }
                // data is cast unchecked to ArrayList<DeviceData>; showDeviceList handles a null
                // or empty list by clearing the active device.
                showDeviceList((ArrayList<DeviceData>) data);
            }
            return;
            case "renameDevice": {//更改设备名称
                if (deviceList != null && renamePosition < deviceList.size()) {
                    // The new name is read from the shared input dialog, so its text must still
                    // hold what was submitted.
                    deviceList.get(renamePosition).setMachineName(inputDialog.edtInput.getText().toString().trim());
                } else {
                    return;
                }
            }
            break;
            case "getUserMachineMemberInfo": {//返回组合信息
                ArrayList<DeviceData> deviceDatas = (ArrayList<DeviceData>) data;
                if (deviceDatas != null && deviceDatas.size() > 0) {
                    for (int i = 0; i < deviceDatas.size(); i++) {
                        DeviceData data1 = deviceDatas.get(i);
                        // Same move-to-front as in memberListCallback. The entry whose user id
                        // matches the signed-in user also sets and saves the user's type.
                        if (data1.getUserType() == 1) {
                            deviceDatas.remove(data1);
                            deviceDatas.add(0, data1);
                        }
                        if (userData.getUserId() != null && userData.getUserId().equals(data1.getUserId())) {
                            userData.setUserType(data1.getUserType());
                            userData.saveToSharePreferences(this);
                        }
                    }
                    // Written to the group at expandPosition, like the SDK member callbacks.
                    deviceList.get(expandPosition).setMemberArrayList(deviceDatas);
                } else {
                    return;
                }
            }
            break;
            case "deleteSharerUserInfo": {//删除成员
                if (deviceList != null && deleteMemberGroupPosition < deviceList.size()) {
                    ArrayList<DeviceData> memberList = deviceList.get(deleteMemberGroupPosition).getMemberArrayList();
                    if (memberList != null && deleteMemberPosition < memberList.size()) {
                        // Removes by the index stored in onDeleteMember's confirm handler.
                        memberList.remove(deleteMemberPosition);
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            }
            break;
            // Both tags set the note name of the member stored by onEditMemberNote, taken from the
            // current input dialog text.
            case "noteSharerUserInfo"://修改备注
            case "editUserNoteName": {
                if (deviceList != null && memberGroupPosition < deviceList.size()) {
                    ArrayList<DeviceData> memberList = deviceList.get(memberGroupPosition).getMemberArrayList();
                    if (memberList != null && memberPosition < memberList.size()) {
                        memberList.get(memberPosition).setNoteName(inputDialog.edtInput.getText().toString().trim());
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            }
            break;
            case "deleteDevice": {
                if (deviceList != null && deletePosition < deviceList.size()) {
                    // Removes by the index stored in onDeleteDevice's confirm handler.
                    deviceList.remove(deletePosition);
                } else {
                    return;
                }
            }
            break;
            default:
                return;
        }
        deviceAdapter.notifyDataSetChanged();
    }

    //设备更改监听
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request and result code 50 come from the screen opened by the title-bar icon; that pair
        // reloads the whole home list.
        if (requestCode == 50 && resultCode == 50) {
            loadHomeList();
        } else if (requestCode == RESULT_DEVICE_CHANGED && resultCode == RESULT_DEVICE_CHANGED) {
            // Only an expanded group's share screen is started for a result, so sharePosition
            // names that group. expandPosition is pointed at it so memberListCallback fills that
            // group. The reply intent is read for devId.
            if (deviceList != null && sharePosition < deviceList.size()) {
                expandPosition = sharePosition;
                String devId = data.getStringExtra("devId");
                Logutils.log("dev====" + devId);
                TuyaHomeSdkApi.queryDeviceShareUserList(devId, memberListCallback);

            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Reports unchanged only when the selection equals the restored one, nothing was
            // deleted and no bean arrived. For example, restoring index 2, switching to 3 and then
            // back to 2 still reports unchanged.
            setResult(initialPosition == selectedPosition && !deviceDeleted && !deviceBeanReceived ? RESULT_DEVICE_UNCHANGED : RESULT_DEVICE_CHANGED);
            finish();
            // Returns false after finishing, so the back key is not reported as consumed.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Loads the home and its devices and ends in showDeviceList; it also serves as the
     * pull-to-refresh action. The spinner is stopped once the home list replies, whether or not it
     * succeeded.
     */
    private void loadHomeList() {
        ThingHomeSdk.getHomeManagerInstance().queryHomeList(new IThingGetHomeListCallback() {
            @Override
            public void onSuccess(List<HomeBean> homeBeans) {
                SmartRefreshLayout layout = layoutRecyclerviewRefreshDevice;
                if (layout != null) {
                    layout.finishRefresh();
                }
                // A null or empty home list only stops the spinner; the current rows stay.
                if (homeBeans != null && homeBeans.size() > 0) {
                    // Takes the first home whose name ends with lds. If none does, the loop ends
                    // with i equal to the size and the first home is used. Either way its id and
                    // name go to AppConst.TUYA and the id is stored under homeID.
                    int i = 0;
                    for (; i < homeBeans.size(); i++) {
                        HomeBean homeBean = homeBeans.get(i);
                        Logutils.log("hahah===devId===newHomeInstance " + homeBean.getName());
                        if (homeBean.getName().endsWith("lds")) {
                            AppConst.TUYA.homeId = homeBeans.get(i).getHomeId();
                            AppConst.TUYA.homeName = homeBeans.get(i).getName();
                            PreferencesUtil.set("homeID", homeBeans.get(i).getHomeId());
                            break;
                        }
                    }
                    if (i == homeBeans.size()) {
                        AppConst.TUYA.homeId = homeBeans.get(0).getHomeId();
                        AppConst.TUYA.homeName = homeBeans.get(0).getName();
                        PreferencesUtil.set("homeID", homeBeans.get(0).getHomeId());
                    }

                    // Home details are fetched for the id just chosen, so this runs only after a
                    // home was picked.
                    ThingHomeSdk.newHomeInstance(AppConst.TUYA.homeId).getHomeDetail(new IThingHomeResultCallback() {
                        @Override
                        public void onSuccess(HomeBean bean) {
                            // Owned and shared devices of that home are merged. Only products
                            // whose id is in AppConst.TUYA.productIds are listed.
                            List<DeviceBean> list1 = ThingHomeSdk.getDataInstance().getHomeDeviceList(AppConst.TUYA.homeId);
                            // This local list shadows the field; the field changes only when
                            // showDeviceList receives it.
                            ArrayList<DeviceData> deviceList = new ArrayList<>();
                            list1.addAll(bean.getSharedDeviceList());
                            // A device is listed only if its product id is in
                            // AppConst.TUYA.productIds; others are dropped silently.
                            List<String> mKeyList = Arrays.asList(AppConst.TUYA.productIds);

                            for (DeviceBean deviceBean : list1) {
                                if (mKeyList.contains(deviceBean.getProductId())) {
                                    DeviceData deviceData = new DeviceData();
                                    deviceData.setDps(deviceBean.getDps());
                                    deviceData.setDevId(deviceBean.getDevId());
                                    deviceData.setShare(deviceBean.isShare);
                                    deviceData.setPid(deviceBean.getProductId());

                                    if (deviceBean.getDps() != null) {
                                        // Key 106 of the dps map, when present, is hex-decoded
                                        // into the row's sn. A row without it has no sn set.
                                        String sn = (String) deviceBean.getDps().get("106");
                                        if (sn != null) {
                                            deviceData.setSn(StringUtil.hexToString(sn));
                                        }
                                    }
                                    // Owned devices get type 1 and devices shared with the user
                                    // get type 0; online maps to 1 or 0.
                                    if (!deviceBean.isShare) {
                                        deviceData.setUserType(1);
                                    } else {
                                        deviceData.setUserType(0);
                                    }
                                    deviceData.setMachineName(deviceBean.getName());
                                    if (deviceBean.getIsOnline()) {
                                        deviceData.setIsOnline(1);
                                    } else {
                                        deviceData.setIsOnline(0);
                                    }
                                    deviceList.add(deviceData);
                                }
                            }
                            showDeviceList(deviceList);
                        }

                        @Override
                        public void onError(String errorCode, String errorMessage) {
                            SmartRefreshLayout layout = layoutRecyclerviewRefreshDevice;
                            if (layout != null) {
                                layout.finishRefresh();
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(String errorCode, String error) {
                SmartRefreshLayout layout = layoutRecyclerviewRefreshDevice;
                if (layout != null) {
                    layout.finishRefresh();
                }
                ToastUtil.showText(DeviceActivity1.this, error);
            }
        });
    }

    private void initRecyclerView() {
        // The adapter and wrapper must exist before loadHomeList runs, because its callbacks
        // update them.
        deviceAdapter = new DeviceAdapter2(this);
        expandableItemManager = new RecyclerViewExpandableItemManager(null);
        recycleViewDevice.setLayoutManager(new LinearLayoutManager(this));
        recycleViewDevice.setAdapter(expandableItemManager.createWrappedAdapter(deviceAdapter));
        ((SimpleItemAnimator) recycleViewDevice.getItemAnimator()).setSupportsChangeAnimations(false);
        expandableItemManager.attachRecyclerView(recycleViewDevice);
        deviceAdapter.setListener(new DeviceAdapter2.OnClickListener() {
            @Override
            public void onDeviceClick(int position) {
                // Only one group stays open. Tapping a closed group collapses all others, expands
                // it and fetches its members; tapping an open group just collapses it.
                if (deviceList != null && position < deviceList.size()) {
                    if (!expandableItemManager.isGroupExpanded(position)) {
                        DeviceData deviceData = deviceList.get(position);
                        expandableItemManager.collapseAll();
                        // Set before the query so the reply lands in this group.
                        expandPosition = position;
                        expandableItemManager.expandGroup(position);

                        Logutils.log("------ " + deviceData.isShare());
                        //被分享的设备查询分享信息,否则查询该设备的共享用户列表
                        if (deviceData.isShare()) {
                            TuyaHomeSdkApi.queryShareDeviceInfo(deviceData.getDevId(), sharedUserCallback);
                        } else {
                            TuyaHomeSdkApi.queryDeviceShareUserList(deviceData.getDevId(), memberListCallback);
                        }
                    } else {
                        expandableItemManager.collapseGroup(position);
                    }

                }
            }

            // 更改设备
            @Override
            public void onChangeDevice(int position) {
                if (deviceList != null && position < deviceList.size()) {

                    DeviceData deviceData = deviceList.get(position);
                    // Does nothing when the tapped device is already active. Otherwise the device
                    // becomes active in userData, in the application and in saved preferences. Its
                    // group is then reopened with fresh members.
                    if (!(userData.getDevId() != null && userData.getDevId().equals(deviceData.getDevId()))) {

                        // selectedPosition is compared with initialPosition when the back key is
                        // pressed.
                        selectedPosition = position;
                        userData.setNowSn(deviceData.getSn());
                        userData.setDevId(deviceData.getDevId());
                        userData.setPid(deviceData.getPid());
                        MyApplication.getInstance().setUserData(userData);
                        userData.saveToSharePreferences(DeviceActivity1.this);
                        setResult(RESULT_DEVICE_CHANGED);
                        deviceAdapter.notifyDataSetChanged();
                        //恢复点击的item
                        expandableItemManager.collapseAll();
                        expandPosition = position;
                        expandableItemManager.expandGroup(position);

                        if (deviceData.isShare()) {
                            TuyaHomeSdkApi.queryShareDeviceInfo(userData.getDevId(), sharedUserCallback);
                        } else {
                            TuyaHomeSdkApi.queryDeviceShareUserList(userData.getDevId(), memberListCallback);
                        }
                    }
                }

            }

            @Override
            public void onShareDevice(int position) {
                DeviceData deviceData = deviceList.get(position);
                Intent intent = new Intent(DeviceActivity1.this, AddShareForUserActivity.class);
                // The share screen gets the device's serial under SN and its id under devId.
                intent.putExtra("SN", deviceData.getSn());
                intent.putExtra("devId", deviceData.getDevId());
                //组已展开时用onActivityResult接收结果并刷新成员
                if (expandableItemManager.isGroupExpanded(position)) {
                    sharePosition = position;
                    startActivityForResult(intent, RESULT_DEVICE_CHANGED);
                } else {
                    startActivity(intent);
                }

            }

            //删除成员信息
            @Override
            public void onDeleteMember(int groupPosition, int memberPosition) {
                // One popUpDialog serves both member and device deletion; its title and listener
                // are replaced on each show.
                popUpDialog.show();
                popUpDialog.setTitle(R.string.device_delete_member_tip);
                popUpDialog.setOnDialogClickListener(new MyPopUpDialog.OnDialogClickListener() {
                    @Override
                    public void onConfirm() {
                        popUpDialog.dismiss();
                        // Indexes kept in fields for the deleteSharerUserInfo tag; the removal
                        // itself is sent by devId and member id.
                        deleteMemberGroupPosition = groupPosition;
                        deleteMemberPosition = memberPosition;
                        DeviceData groupDeviceData = deviceList.get(groupPosition);
                        DeviceData deviceData = groupDeviceData.getMemberArrayList().get(memberPosition);
                        Logutils.log("canshu ====" + deviceData.toString());

                        TuyaHomeSdkApi.removeDeviceShareMember(groupDeviceData.getDevId(), deviceData.getMemberId(), new IResultCallback() {
                            @Override
                            public void onError(String code, String error) {
                                ToastUtil.showText(DeviceActivity1.this, error);
                            }

                            @Override
                            public void onSuccess() {
                                // After a removal the members are queried again rather than the
                                // row being removed locally.
                                if (deviceList != null && deleteMemberGroupPosition < deviceList.size()) {
                                    if (groupDeviceData.isShare()) {
                                        TuyaHomeSdkApi.queryShareDeviceInfo(groupDeviceData.getDevId(), sharedUserCallback);
                                    } else {
                                        TuyaHomeSdkApi.queryDeviceShareUserList(groupDeviceData.getDevId(), memberListCallback);
                                    }
                                }
                            }
                        });

                    }

                    @Override
                    public void onCancel() {
                        popUpDialog.dismiss();
                    }
                });
            }

            //修改设备名称
            @Override
            public void onRenameDevice(int position) {
                // The shared inputDialog gets new listeners every time it opens, so only the
                // latest action's confirm handler is active.
                inputDialog.show();
                inputDialog.getWindow().setLayout(DensityUtil.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
                inputDialog.btnConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A blank name shows a toast and keeps the dialog open. Otherwise the
                        // dialog closes right after the request is sent, even if the index check
                        // fails.
                        if ("".equals(inputDialog.edtInput.getText().toString().trim())) {
                            ToastUtil.showToast(DeviceActivity1.this, R.string.dialog_input_null);
                        } else {
                            if (deviceList != null && position < deviceList.size()) {
                                renamePosition = position;
                                TuyaHomeSdkApi.renameDevice(deviceList.get(position).getDevId(), inputDialog.edtInput.getText().toString().trim(), new IResultCallback() {
                                    @Override
                                    public void onError(String s, String s1) {
                                        Logutils.log("更改名称失败" + s + s1);
                                        ToastUtil.showText(DeviceActivity1.this, s1);
                                    }

                                    @Override
                                    public void onSuccess() {
                                        // The local name is read from the input field when the
                                        // reply arrives, not at click time.
                                        if (deviceList != null && renamePosition < deviceList.size()) {
                                            deviceList.get(renamePosition).setMachineName(inputDialog.edtInput.getText().toString().trim());
                                            deviceAdapter.notifyDataSetChanged();
                                        }
                                    }
                                });


                            }

                            inputDialog.dismiss();
                        }
                    }
                });

                inputDialog.btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        inputDialog.dismiss();
                    }
                });
            }

            //修改成员名称
            @Override
            public void onEditMemberNote(int groupPosition, int memberPosition) {
                inputDialog.show();
                inputDialog.getWindow().setLayout(DensityUtil.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
                // Sets the title here; onRenameDevice leaves whatever title the dialog last had.
                inputDialog.tvTitle.setText(R.string.dialog_input_name);
                inputDialog.btnConfirm.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if ("".equals(inputDialog.edtInput.getText().toString().trim())) {
                            ToastUtil.showToast(DeviceActivity1.this, R.string.dialog_input_null);
                        } else {
                            // Indexes go to fields so the reply can recheck them. The member index
                            // field is written through DeviceActivity1.this because the parameter
                            // of the same name hides it.
                            DeviceData groupDeviceData = deviceList.get(groupPosition);
                            DeviceData deviceData = groupDeviceData.getMemberArrayList().get(memberPosition);
                            memberGroupPosition = groupPosition;
                            DeviceActivity1.this.memberPosition = memberPosition;
                            // Only members of devices whose isShare() is false are renamed; for
                            // others the dialog just closes. A type-1 member changes the account nickname
                            // through renameNickname, which is also saved in userData. Any other
                            // member gets a share remark set by member id.
                            if (!groupDeviceData.isShare()) {
                                if (deviceData.getUserType() == 1) {
                                    TuyaHomeSdkApi.renameNickname(inputDialog.edtInput.getText().toString().trim(), new IReNickNameCallback() {
                                        @Override
                                        public void onSuccess() {
                                            // The reply rechecks both indexes against the current
                                            // list before writing the note name.
                                            if (deviceList != null && memberGroupPosition < deviceList.size()) {
                                                ArrayList<DeviceData> memberList = deviceList.get(memberGroupPosition).getMemberArrayList();
                                                if (memberList != null && DeviceActivity1.this.memberPosition < memberList.size()) {
                                                    memberList.get(DeviceActivity1.this.memberPosition).setNoteName(inputDialog.edtInput.getText().toString().trim());
                                                    deviceAdapter.notifyDataSetChanged();
                                                }
                                            }
                                            // userData takes the new nickname and is saved, so the
                                            // name persists beyond this screen.
                                            userData.setNickName(inputDialog.edtInput.getText().toString().trim());
                                            userData.saveToSharePreferences(DeviceActivity1.this);
                                            //修改名称更改SharePreference里面的东西
                                        }

                                        @Override
                                        public void onError(String s, String s1) {
                                            ToastUtil.showText(DeviceActivity1.this, s1);
                                        }
                                    });

                                } else {
                                    // A share remark is set by member id; on success only the
                                    // local note name changes.
                                    TuyaHomeSdkApi.renameShareNickname(deviceData.getMemberId(), inputDialog.edtInput.getText().toString().trim(), new IResultCallback() {
                                        @Override
                                        public void onError(String s, String s1) {
                                            ToastUtil.showText(DeviceActivity1.this, s1);
                                        }

                                        @Override
                                        public void onSuccess() {
                                            Logutils.log("更改remark");
                                            if (deviceList != null && memberGroupPosition < deviceList.size()) {
                                                ArrayList<DeviceData> memberList = deviceList.get(memberGroupPosition).getMemberArrayList();
                                                if (memberList != null && DeviceActivity1.this.memberPosition < memberList.size()) {
                                                    memberList.get(DeviceActivity1.this.memberPosition).setNoteName(inputDialog.edtInput.getText().toString().trim());
                                                    deviceAdapter.notifyDataSetChanged();
                                                }
                                            }

                                        }
                                    });
                                }
                            }
                            // Closes for every non-blank input, including shared devices where no
                            // request is sent.
                            inputDialog.dismiss();
                        }
                    }
                });

                inputDialog.btnCancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        inputDialog.dismiss();
                    }
                });
            }

            @Override
            public void onDeleteDevice(int position) {
                popUpDialog.show();
                popUpDialog.setTitle(R.string.device_delete_device_tip);
                popUpDialog.setOnDialogClickListener(new MyPopUpDialog.OnDialogClickListener() {
                    @Override
                    public void onConfirm() {
                        popUpDialog.dismiss();
                        // deletePosition is rechecked in the reply. The row's devId is captured
                        // now, so the mapJson_ preference removed is the one for this device.
                        deletePosition = position;
                        DeviceData deviceData = deviceList.get(position);
                        if (deviceData.isShare()) {
                            // A device shared with the user is removed from the user's received
                            // shares; an owned device is removed outright.
                            TuyaHomeSdkApi.removeReceivedDeviceShare(deviceData.getDevId(), new IResultCallback() {
                                @Override
                                public void onError(String s, String s1) {
                                    Logutils.log("被分享者删除失败" + s + s1);
                                    ToastUtil.showText(DeviceActivity1.this, s1);
                                }

                                @Override
                                public void onSuccess() {
                                    Logutils.log("被分享者删除成功");
                                    if (deviceList != null && deletePosition < deviceList.size()) {
                                        deviceList.remove(deletePosition);
                                        // Clears the active sn, devId and pid in memory only; they
                                        // are not saved to preferences here.
                                        userData.setNowSn("");
                                        userData.setDevId("");
                                        userData.setPid("");
                                        PreferencesUtil.remove("mapJson_" + deviceData.getDevId());
                                        deviceAdapter.notifyDataSetChanged();
                                        setResult(RESULT_DEVICE_CHANGED);
                                        // deviceDeleted makes the back key report a change.
                                        deviceDeleted = true;
                                    }
                                }
                            });
                        } else {
                            TuyaHomeSdkApi.removeDevice(deviceData.getDevId(), new IResultCallback() {
                                @Override
                                public void onError(String s, String s1) {
                                    Logutils.log("分享者删除失败" + s + s1);
                                    ToastUtil.showText(DeviceActivity1.this, s1);
                                }

                                @Override
                                public void onSuccess() {
                                    Logutils.log("分享者删除成功");
                                    if (deviceList != null && deletePosition < deviceList.size()) {
                                        deviceList.remove(deletePosition);
                                        deviceAdapter.notifyDataSetChanged();
                                        setResult(RESULT_DEVICE_CHANGED);
                                        deviceDeleted = true;
                                        userData.setNowSn("");
                                        userData.setDevId("");
                                        userData.setPid("");
                                        PreferencesUtil.remove("mapJson_" + deviceData.getDevId());
                                    }
                                }
                            });

                        }

                    }

                    @Override
                    public void onCancel() {
                        popUpDialog.dismiss();
                    }
                });
            }

        });
    }

    /**
     * Replaces the rows. If a row matches userData's stored devId, it becomes the active device
     * and the starting point for the back-key check; otherwise the first row is taken. The chosen
     * group is expanded and its members are queried.
     */
    private <T> void showDeviceList(ArrayList<DeviceData> list) {
        deviceList = list;
        if (list != null && list.size() > 0) {
            deviceAdapter.setDeviceList(deviceList);
            if (userData.getDevId() != null) {
                for (int i = 0; i < deviceList.size(); i++) {
                    DeviceData deviceData = deviceList.get(i);
                    //上次登录设备列表存在时,展开列表
                    if (userData.getDevId().equals(deviceData.getDevId())) {
                        Map<String, Object> dps = deviceData.getDps();
                        if (dps != null) {
                            // The serial hex-decoded when the list was built is stored here.
                            userData.setNowSn(deviceData.getSn());
                        }


                        userData.setMachineName(deviceData.getMachineName());
                        userData.setUserType(deviceData.getUserType());
                        userData.setDevId(deviceData.getDevId());
                        userData.setPid(deviceData.getPid());
                        userData.saveToSharePreferences(this);
                        deviceAdapter.notifyDataSetChanged();
                        expandPosition = i;

                        // Both start equal, so the back key reports unchanged unless the user
                        // switches.
                        initialPosition = i;
                        selectedPosition = i;
                        expandableItemManager.expandGroup(i);
                        if (deviceData.isShare()) {
                            TuyaHomeSdkApi.queryShareDeviceInfo(userData.getDevId(), sharedUserCallback);
                        } else {
                            TuyaHomeSdkApi.queryDeviceShareUserList(userData.getDevId(), memberListCallback);
                        }
                        return;
                    }
                }
            }

            // Reached when no row matches the stored device. Index 0 becomes active with online
            // cleared, and initialPosition and selectedPosition keep their earlier values.
            DeviceData deviceData = deviceList.get(0);
            Map<String, Object> dps = deviceData.getDps();
            if (dps != null) {
                userData.setNowSn(deviceData.getSn());
            }
            userData.setDevId(deviceData.getDevId());
            userData.setPid(deviceData.getPid());
            userData.setMachineName(deviceData.getMachineName());
            userData.setOnline(false);
            userData.setUserType(deviceData.getUserType());
            userData.saveToSharePreferences(this);
            deviceAdapter.notifyDataSetChanged();
            expandPosition = 0;
            expandableItemManager.expandGroup(0);
            if (deviceData.isShare()) {
                TuyaHomeSdkApi.queryShareDeviceInfo(userData.getDevId(), sharedUserCallback);
            } else {
                TuyaHomeSdkApi.queryDeviceShareUserList(userData.getDevId(), memberListCallback);
            }


        } else {
            // No devices: every active-device field in userData is cleared and saved, and a toast
            // is shown. The adapter is not given the empty list.
            userData.setNowSn("");
            userData.setDevId("");
            userData.setPid("");
            userData.setMachineName("");
            userData.setOnline(false);
            userData.saveToSharePreferences(this);
            ToastUtil.showToast(this, R.string.device_my_none);
        }

    }

    @Override
    protected void goBack() {
        // The title-bar back always reports a change, unlike the back key.
        setResult(RESULT_DEVICE_CHANGED);
        super.goBack();
        finish();

    }

    @Override
    protected void onTitleBarRightClick(View view) {
        super.onTitleBarRightClick(view);
        Intent intent = new Intent(DeviceActivity1.this, DescriptionActivity.class);
        // Request code 50; a result of 50 makes onActivityResult reload the home list.
        startActivityForResult(intent, 50);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitleResId(R.string.device_my);
        setRightIcon(R.drawable.my_device_add);
        addContentView(R.layout.activity_device_custom);
        // Binds the views and creates the two dialogs that every rename and delete action reuses.
        ButterKnife.bind(this);
        inputDialog = new MyInputDialog(this);
        popUpDialog = new MyPopUpDialog(this);
    }

    /**
     * Makes the bean's device the active one in memory. The sticky copy is removed first so it is
     * not delivered again. userData is pushed to the application object but not saved here.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void receiveDeviceBean(DeviceBean bean) {
        Logutils.log("-------------deviceBean--------2222");

        try {
            DeviceBean bean1 = EventBus.getDefault().getStickyEvent(DeviceBean.class);
            if (bean1 != null) {
                EventBus.getDefault().removeStickyEvent(bean1)
;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        deviceBeanReceived = true;
        Map<String, Object> dps = bean.getDps();
        if (dps != null) {
            // Key 106, when present, is hex-decoded into nowSn; without it the previous nowSn
            // stays.
            String sn = (String) dps.get("106");
            if (sn != null) {
                String s = StringUtil.hexToString(sn);
                userData.setNowSn(s);
            }
        }
        // Falls back to the devId when nowSn ends up null or empty.
        if ("".equals(userData.getNowSn()) || userData.getNowSn() == null) {
            userData.setNowSn(bean.getDevId());
        }

        Logutils.log("-------------deviceBean--------33333333");
        userData.setDevId(bean.getDevId());
        MyApplication.getInstance().setUserData(userData);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // initRecyclerView must run before loadHomeList, whose callbacks use the adapter and item
        // manager. The refresh layout bound in initViews is used below.
        userData = MyApplication.getInstance().getUserData();
        initRecyclerView();
        loadHomeList();

        layoutRecyclerviewRefreshDevice.setRefreshHeader(new MyClassicsHeader(this));
        layoutRecyclerviewRefreshDevice.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull reloads both the home and the devices; loadHomeList stops the spinner on
                // every reply path.
                loadHomeList();
            }
        });

    }
}
