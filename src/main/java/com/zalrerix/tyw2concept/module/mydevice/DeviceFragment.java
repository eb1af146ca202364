/*
 * Shows one device's name and SN, taken from the DeviceData stored under the "bundle_device"
 * argument, and lets the host replace the displayed name later. Views are bound with ButterKnife
 * in initView and unbound in onDestroyView. initData and setDeviceName work only between those two
 * points.
 */
package com.zalrerix.tyw2concept.module.mydevice;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.javabean.DeviceData;
import com.zalrerix.tyw2concept.module.base.BaseFragment;

public class DeviceFragment extends BaseFragment {

    @BindView(R.id.tv_device_sn)
    TextView tvDeviceSn;
    Unbinder unbinder;
    @BindView(R.id.tv_device_name)
    TextView tvDeviceName;

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        setContentLayout(R.layout.fragment_device);
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        // Assumes the arguments exist and hold a DeviceData under this key.
        DeviceData deviceData = (DeviceData) getArguments().getSerializable("bundle_device");
        tvDeviceName.setText(deviceData.getMachineName());
        tvDeviceSn.setText(deviceData.getSn());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    public void setDeviceName(String name) {
        tvDeviceName.setText(name);
    }

}
