/*
 * Binds a device to the current account by its serial number. initData loads the user, and
 * initViews inflates the layout and binds edtSn and btnBuild. A click on btnBuild sends a bind
 * request with the user id and the trimmed serial. The reply comes back through the base class in
 * onDataReceived, where a "bindMachine" reply shows a success toast.
 */
package com.zalrerix.tyw2concept.module.mydevice;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.javabean.UserData;
import com.zalrerix.tyw2concept.module.application.MyApplication;
import com.zalrerix.tyw2concept.module.base.BaseActivity;
import com.zalrerix.tyw2concept.network.HttpConnect.Api.DeviceApiManager;
import com.zalrerix.tyw2concept.util.ToastUtil;

/**
 * 绑定设备
 */
public class BindDeviceActivity extends BaseActivity {
    @BindView(R.id.edt_sn)
    EditText edtSn;
    @BindView(R.id.btn_build)
    Button btnBuild;

    private UserData userData;

    @Override
    protected <T> void onDataReceived(T response, String requestName) {
        super.onDataReceived(response, requestName);
        switch (requestName) {
            // Other request names do nothing, and the screen stays open even after a successful
            // bind.
            case "bindMachine":
                ToastUtil.showText(this, "绑定成功");
                break;
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        userData = MyApplication.getInstance().getUserData();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitleText("绑定设备");
        addContentView(R.layout.activity_bind_device);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.btn_build})
    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Only btn_build is wired to this method, so the view id is not checked. The serial is
        // sent after trimming, even when it is empty.
        sendRequest(DeviceApiManager.createBindMachineRequest(userData.getUserId(), edtSn.getText().toString().trim()));
    }
}
