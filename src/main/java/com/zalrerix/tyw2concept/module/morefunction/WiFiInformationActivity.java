/*
 * Shows network and firmware details that the connected device reports. On start it sends an info
 * request if the device is online; otherwise a toast says whether no device is bound or the device
 * is offline. A reply of info type 21019 is parsed into SweepWiFiData, and each value is copied
 * into its own text view.
 */
package com.zalrerix.tyw2concept.module.morefunction;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.javabean.SweepWiFiData;
import com.zalrerix.tyw2concept.javabean.UserData;
import com.zalrerix.tyw2concept.module.application.MyApplication;
import com.zalrerix.tyw2concept.module.base.BaseActivity;
import com.zalrerix.tyw2concept.network.SocketConnect.SocketClient;
import com.zalrerix.tyw2concept.network.SocketConnect.SocketPackageManager;
import com.zalrerix.tyw2concept.network.SocketConnect.SocketResponse;
import com.zalrerix.tyw2concept.util.Logutils;
import com.zalrerix.tyw2concept.util.ToastUtil;

public class WiFiInformationActivity extends BaseActivity {
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_ip)
    TextView tvIp;
    @BindView(R.id.tv_MAC)
    TextView tvMAC;
    @BindView(R.id.tv_connected_name)
    TextView tvConnectedName;
    @BindView(R.id.tv_connected_ip)
    TextView tvConnectedIp;
    @BindView(R.id.tv_connected_signal)
    TextView tvConnectedSignal;
    @BindView(R.id.tv_mcu)
    TextView tvMcu;
    @BindView(R.id.tv_compileVer)
    TextView tvCompileVer;

    private SocketClient socketClient;
    private UserData userData;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitleResId(R.string.general_settings_device_wifi_information_omit);
        addContentView(R.layout.activity_general_setting_wifi_information);
        ButterKnife.bind(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        socketClient = MyApplication.getInstance().getMainClient();
        userData = MyApplication.getInstance().getUserData();
        if (userData.isOnline()) {
            // The spinner shown here is hidden only when a 21019 reply arrives.
            showLoadingProgress();
            String json = SocketPackageManager.buildInfoRequest(userData.getNowSn());
            sendDeviceCommand("", json);
        } else {
            // An empty device id selects the no-device message; any other id gets the offline
            // message.
            ToastUtil.showToast(this, "".equals(userData.getDevId()) ? R.string.homepage_no_device : R.string.homepage_robot_offline);
        }

    }

    @Override
    public void onSocketResponse(SocketResponse response) {
        super.onSocketResponse(response);

        // Other replies leave the fields unchanged.
        if (response.getInfoType() == 21019) {
            hideLoadingProgress();
            SweepWiFiData sweepWiFiData = SocketPackageManager.parseAs(response.getData(), SweepWiFiData.class);
            tvName.setText(sweepWiFiData.getApId());
            tvIp.setText(sweepWiFiData.getApIp());
            tvMAC.setText(sweepWiFiData.getStaMac());
            tvConnectedName.setText(sweepWiFiData.getStaId());
            Logutils.logInfo("wife_name"+sweepWiFiData.getStaId());
            tvConnectedIp.setText(sweepWiFiData.getStaIp());
            // The empty-string prefix turns the value into text, so setText shows it as
            // characters; a plain int argument would select the setText overload that takes a
            // string resource id.
            tvConnectedSignal.setText(""+sweepWiFiData.getStaSignal());
            tvMcu.setText(sweepWiFiData.getMcuVer());
            tvCompileVer.setText(""+sweepWiFiData.getCompileVer());
        }
    }
}
