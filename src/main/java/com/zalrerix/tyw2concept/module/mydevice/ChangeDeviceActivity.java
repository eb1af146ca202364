/*
 * Lists the devices bound to the current user and lets the user pick the active one, delete or
 * rename an entry, or open the share and bind screens. Deleting, renaming and returning from the
 * share screen with code 50 each re-send getUserMachineInfo. onDataReceived then rebuilds the
 * adapter from the reply and matches userData's current serial against it. Confirming in the title
 * bar sends exchangeMachine unless the selection is already current. Its reply stores the device
 * in userData, queries it over the socket and closes with RESULT_DEVICE_CHANGED.
 */
package com.zalrerix.tyw2concept.module.mydevice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.javabean.DeviceData;
import com.zalrerix.tyw2concept.javabean.UserData;
import com.zalrerix.tyw2concept.module.application.MyApplication;
import com.zalrerix.tyw2concept.module.base.BaseActivity;
import com.zalrerix.tyw2concept.module.configure.DescriptionActivity;
import com.zalrerix.tyw2concept.network.HttpConnect.Api.DeviceApiManager;
import com.zalrerix.tyw2concept.network.SocketConnect.NSDUtil;
import com.zalrerix.tyw2concept.network.SocketConnect.SocketClient;
import com.zalrerix.tyw2concept.network.SocketConnect.SocketPackageManager;
import com.zalrerix.tyw2concept.util.DensityUtil;
import com.zalrerix.tyw2concept.util.ToastUtil;
import com.zalrerix.tyw2concept.widget.dialog.MyInputDialog;

import java.util.ArrayList;

/**
 * 设备切换界面
 */
public class ChangeDeviceActivity extends BaseActivity {
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.tv_share_device)
    TextView tvShareDevice;
    @BindView(R.id.tv_build_device)
    TextView tvBuildDevice;

    private DeviceAdapter adapter;

    private UserData userData;
    /**
     * Holds the last list from getUserMachineInfo and is null until the first reply. Adapter
     * positions index into this list.
     */
    private ArrayList<DeviceData> deviceList;
    /**
     * Created in initViews and reused for every rename. Each rename replaces its confirm and
     * cancel listeners.
     */
    private MyInputDialog inputDialog;
    /**
     * Taken from the application when the activity object is constructed, before any lifecycle
     * method runs.
     */
    private SocketClient socketClient = MyApplication.getInstance().getMainClient();

    @Override
    protected <T> void onDataReceived(T response, String requestName) {
        super.onDataReceived(response, requestName);
        switch (requestName) {
            case "getUserMachineInfo":
                deviceList = (ArrayList<DeviceData>) response;//将服务器上已经绑定的列表获取到
                // A non-empty reply keeps the current device or picks a new one. A null or empty
                // reply falls to the else branch, which clears the current device.
                if (deviceList != null && deviceList.size() > 0) {
                    adapter.setDeviceList(deviceList);
                    if (userData.getNowSn() != null) {
                        //之前有设置过当前使用的设备 查询是否删除掉当前使用的设备
                        for (int i = 0; i < deviceList.size(); i++) {
                            DeviceData tempData = deviceList.get(i);
                            // Devices are matched by serial. For example, nowSn "A2" in the list
                            // [A1, A2] selects position 1, refreshes the name and user type from
                            // the server copy and returns early, so the connection and the result
                            // code are left as they were.
                            if (userData.getNowSn().equals(tempData.getSn())) {
                                userData.setMachineName(tempData.getMachineName());
                                userData.setUserType(tempData.getUserType());
                                userData.saveToSharePreferences(this);//保存进缓存
                                adapter.setSelectedPosition(i);
                                adapter.notifyDataSetChanged();
                                return;
                            }
                        }
                    }
                    //没有设定当前正在使用的设备 或者列表里面没有查询到之前的设备 认为删除了 选中 第一个
                    DeviceData data = deviceList.get(0);
                    // Falling back to entry 0 changes the active device. It marks the user
                    // offline, queries the new serial over the socket and sets
                    // RESULT_DEVICE_CHANGED.
                    userData.setNowSn(data.getSn());//当前 sn
                    userData.setMachineName(data.getMachineName());
                    //连接
                    userData.setOnline(false);
                    socketClient.send(SocketPackageManager.buildSnQuery(userData.getNowSn()));
                    userData.setUserType(data.getUserType());
                    userData.saveToSharePreferences(this);
                    setResult(DeviceActivity1.RESULT_DEVICE_CHANGED);
                    adapter.setSelectedPosition(0);
                    adapter.notifyDataSetChanged();
                } else {
                    //已经绑定过的设备全部删除了
                    adapter.setDeviceList(new ArrayList<DeviceData>());
                    adapter.notifyDataSetChanged();
                    userData.setNowSn(null);
                    userData.setMachineName(null);
                    userData.setOnline(false);
                    userData.saveToSharePreferences(this);
                }
                break;
            case "exchangeMachine":
                // Uses the adapter's selection at the time the reply arrives. onTitleBarRightClick
                // sent the request for that position.
                int position = adapter.getSelectedPosition();
                DeviceData data = deviceList.get(position);
                userData.setNowSn(data.getSn());
                userData.setMachineName(data.getMachineName());
                //重新连接
                userData.setOnline(false);
                socketClient.send(SocketPackageManager.buildSnQuery(userData.getNowSn()));
                // NSDUtil is reset and its discovery restarted after the socket query for the new
                // serial.
                NSDUtil.getInstance().reset();
                NSDUtil.getInstance().restartDiscovery();
                userData.setUserType(data.getUserType());
                userData.saveToSharePreferences(this);
                setResult(DeviceActivity1.RESULT_DEVICE_CHANGED);
                finish();
                break;
            case "deleteDevice":
            // Both replies only reload the list. The selection and current device are then
            // reconciled in the getUserMachineInfo branch.
            case "renameDevice":
                sendListRequest(DeviceApiManager.createGetUserMachineInfoRequest(userData.getUserId()));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 50: the request code from the share-screen launch, and a result code
        // of 50 as well.
        if (requestCode == 50 && resultCode == 50) {
            //重新获取所有绑定的设备
            sendListRequest(DeviceApiManager.createGetUserMachineInfoRequest(userData.getUserId()));
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        userData = MyApplication.getInstance().getUserData();
        // recycleView must already be bound here, so initViews has to run before this method.
        adapter = new DeviceAdapter(this);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        recycleView.setAdapter(adapter);
        //发送获取已绑定设备列表信息
        sendListRequest(DeviceApiManager.createGetUserMachineInfoRequest(userData.getUserId()));

        //设置点击删除设备和重命名设备的回调事件
        adapter.setOnClickListener(new DeviceAdapter.OnClickListener() {
            @Override
            public void onDeleteClick(int position) {
                // position indexes deviceList. The list reload that shows the deletion follows in
                // onDataReceived.
                DeviceData data = deviceList.get(position);
                sendListRequest(DeviceApiManager.createDeleteDeviceRequest(userData.getUserId(), data.getSn()));
            }

            @Override
            public void onRenameClick(int position) {
                // Shows the shared dialog at full screen width. Setting the listeners again on
                // each rename makes them capture this position.
                inputDialog.show();
                inputDialog.getWindow().setLayout(DensityUtil.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
                inputDialog.tvTitle.setText(R.string.dialog_input_name);
                inputDialog.btnConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A blank name keeps the dialog open and shows a toast.
                        if ("".equals(inputDialog.edtInput.getText().toString().trim())) {
                            ToastUtil.showToast(ChangeDeviceActivity.this, R.string.dialog_input_null);
                        } else {
                            // Re-checks the position because a reload may have replaced the list
                            // while the dialog was open. The dialog closes in either case.
                            if (deviceList != null && position < deviceList.size()) {
                                DeviceData data = deviceList.get(position);
                                sendListRequest(DeviceApiManager.createRenameDeviceRequest(userData.getUserId(), data.getSn(), inputDialog.edtInput.getText().toString().trim()));
                            }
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
        });
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitleResId(R.string.device_change);
        setRightTextResId(R.string.dialog_confirm);
        addContentView(R.layout.activity_change_device);
        ButterKnife.bind(this);

        // Built once per activity and reused by every rename.
        inputDialog = new MyInputDialog(this);
    }

    @OnClick({R.id.tv_share_device, R.id.tv_build_device})
    @Override
    public void onClick(View view) {
        // Share opens DescriptionActivity with request code 50, and its return may trigger a
        // reload. Bind opens BindDeviceActivity without asking for a result, so a newly bound
        // device shows only after a later reload.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_share_device://点击分享
                Intent intent = new Intent(this, DescriptionActivity.class);
                startActivityForResult(intent, 50);
                break;
            case R.id.tv_build_device:
                startActivity(new Intent(this, BindDeviceActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onTitleBarRightClick(View v) {
        super.onTitleBarRightClick(v);
        int position = adapter.getSelectedPosition();
        if (deviceList != null && position < deviceList.size()) {
            DeviceData data = deviceList.get(position);
            if (userData.getNowSn() != null && userData.getNowSn().equals(data.getSn())) {
                finish();
            } else {
                sendListRequest(DeviceApiManager.createExchangeMachineRequest(userData.getUserId(), data.getSn()));
            }
        }
    }
}
