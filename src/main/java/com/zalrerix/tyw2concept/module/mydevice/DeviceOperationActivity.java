/*
 * Offers actions on one device passed in under "bundle_device": add, delete, switch to, rename and
 * share. Each action either opens another screen or sends a request through sendListRequest, and
 * the outcome returns through onResponse and onDataReceived, keyed by request name. The caller
 * learns the results only as result codes: 31 added, 32 switched, 33 sharing changed, 34 deleted,
 * and 35 renamed with the new name as an extra. initViews must create the dialogs before onClick
 * uses them. initData hides share and rename unless the user manages the device.
 */
package com.zalrerix.tyw2concept.module.mydevice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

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
import com.zalrerix.tyw2concept.network.HttpConnect.HttpResponse;
import com.zalrerix.tyw2concept.network.SocketConnect.NSDUtil;
import com.zalrerix.tyw2concept.network.SocketConnect.SocketClient;
import com.zalrerix.tyw2concept.network.SocketConnect.SocketPackageManager;
import com.zalrerix.tyw2concept.util.DensityUtil;
import com.zalrerix.tyw2concept.util.ToastUtil;
import com.zalrerix.tyw2concept.widget.dialog.MyInputDialog;
import com.zalrerix.tyw2concept.widget.dialog.MyPopUpDialog;

public class DeviceOperationActivity extends BaseActivity {

    @BindView(R.id.llayout_share)
    LinearLayout llayoutShare;
    private DeviceData device;
    private UserData userData;
    @BindView(R.id.llayout_rename)
    LinearLayout llayoutRename;
    /**
     * Shared socket connection from the application, used here to query the newly selected SN
     * after a switch.
     */
    private SocketClient socketClient = MyApplication.getInstance().getMainClient();
    /**
     * Created once in initViews and reused for every rename. onDataReceived reads the typed name
     * back from it after a rename succeeds.
     */
    private MyInputDialog inputDialog;
    private MyPopUpDialog popUpDialog;


    @Override
    protected void onResponse(HttpResponse response, String url) {
        super.onResponse(response, url);
        switch (url) {
            case "deleteDevice":
            case "renameDevice":
                ToastUtil.showText(this, response.getMessage());
                break;
        }
    }


    @Override
    protected <T> void onDataReceived(T resultData, String url) {
        super.onDataReceived(resultData, url);
        switch (url) {
            case "deleteDevice":
                // Result 34 tells the caller that the device was removed, and the screen then
                // closes.
                setResult(34);
                finish();
                break;
            case "exchangeMachine":
                // Switching updates the shared user data in place. The device becomes current and
                // online is reset to false. The socket then asks about the new SN and NSD
                // discovery is reset and restarted. Saving to shared preferences keeps the choice
                // across restarts.
                userData.setNowSn(device.getSn());
                userData.setMachineName(device.getMachineName());
                userData.setOnline(false);
                socketClient.send(SocketPackageManager.buildSnQuery(userData.getNowSn()));
                NSDUtil.getInstance().reset();
                NSDUtil.getInstance().restartDiscovery();
                userData.setUserType(device.getUserType());
                userData.saveToSharePreferences(this);
                setResult(32);
                finish();
                break;
            case "renameDevice":
                // The new name is read back from the dismissed input dialog, trimmed, and returned
                // under extra key "35" with result 35. The screen stays open so further actions
                // can follow.
                Intent intent = new Intent();
                intent.putExtra("35", inputDialog.edtInput.getText()
                        .toString().trim());
                setResult(35, intent);
                break;
        }
    }

    @Override
    @OnClick({R.id.llayout_add, R.id.llayout_delete, R.id.llayout_change, R.id.llayout_rename, R.id.llayout_share})
    public void onClick(View v) {
        super.onClick(v);
        Intent intent = null;
        // Delete, switch and rename leave intent null, so no activity is started for them.
        int request = 0;

        switch (v.getId()) {
            case R.id.llayout_add: // 添加设备
                intent = new Intent(this, DescriptionActivity.class);
                request = 50;
                break;
            case R.id.llayout_delete: // 删除设备
                popUpDialog.show();
                popUpDialog.setTitle(R.string.device_delete_device_tip);
                popUpDialog.setOnDialogClickListener(new MyPopUpDialog.OnDialogClickListener() {
                    @Override
                    public void onConfirm() {
                        popUpDialog.dismiss();
                        // The delete request is sent only after confirmation, using the user's id
                        // and the device's SN.
                        DeviceOperationActivity.this.sendListRequest(DeviceApiManager.createDeleteDeviceRequest(DeviceOperationActivity.this.userData.getUserId(), DeviceOperationActivity.this.device.getSn()));
                    }

                    @Override
                    public void onCancel() {
                        popUpDialog.dismiss();
                    }
                });
                break;
            case R.id.llayout_change: // 切换设备
                sendListRequest(DeviceApiManager.createExchangeMachineRequest(userData.getUserId(), device.getSn()));
                break;
            case R.id.llayout_rename: //设备重命名
                inputDialog.show();
                // Stretches the dialog to the full screen width, with height wrapping its content.
                inputDialog.getWindow().setLayout(DensityUtil.getScreenWidth(),
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                inputDialog.tvTitle.setText(R.string.dialog_input_name);
                inputDialog.btnConfirm
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Input is trimmed first, so a name of only spaces counts as empty
                                // and shows a toast instead of sending a request. For example, "
                                // Lab  " is sent as "Lab".
                                if ("".equals(inputDialog.edtInput.getText()
                                        .toString().trim())) {
                                    ToastUtil.showToast(DeviceOperationActivity.this,
                                            R.string.dialog_input_null);
                                } else {
                                    sendListRequest(
                                            DeviceApiManager.createRenameDeviceRequest(DeviceOperationActivity.this.userData.getUserId(), DeviceOperationActivity.this.device.getSn(), inputDialog.edtInput.getText().toString().trim())
                                    );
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
                break;
            case R.id.llayout_share:
                intent = new Intent(this, AddShareForUserActivity.class);
                intent.putExtra("SN", device.getSn());
                intent.putExtra("devId", device.getDevId());
                // The share screen is started with the same constant that onActivityResult expects
                // back as its result code.
                request = DeviceActivity1.RESULT_DEVICE_CHANGED;
                break;
        }
        if (intent != null) {
            startActivityForResult(intent, request);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 50 with result 50 means a device was added, passed on as 31. The share screen's
        // matching code becomes 33. Any other combination leaves the result unchanged.
        if (requestCode == 50 && resultCode == 50) {
            setResult(31);
        } else if (requestCode == DeviceActivity1.RESULT_DEVICE_CHANGED && resultCode == DeviceActivity1.RESULT_DEVICE_CHANGED
) {
            setResult(33);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        userData = MyApplication.getInstance().getUserData();
        // A missing extra leaves device null, in which case nothing is hidden.
        device = (DeviceData) getIntent().getSerializableExtra("bundle_device");
        if (device != null) {
            // userType 1 means manager; other users lose share and rename, which leaves add,
            // delete and switch.
            if (device.getUserType() != 1) {
                llayoutShare.setVisibility(View.GONE);
                llayoutRename.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitleResId(R.string.device_my);
        addContentView(R.layout.activity_device_operation);
        // Binding must follow addContentView, since the bound views live in that layout.
        ButterKnife.bind(this);
        popUpDialog = new MyPopUpDialog(this);
        inputDialog = new MyInputDialog(this);
    }

}
