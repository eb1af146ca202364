// Stand-in for the vendor group SDK's device entry of a group builder (device + checked flag).
package com.calverex.group_usecase_api.bean;

import com.calverex.smart.sdk.bean.DeviceBean;

public class GroupDeviceDetailBean {
    private final DeviceBean deviceBean;
    private final boolean checked;

    public GroupDeviceDetailBean(DeviceBean deviceBean, boolean checked) {
        this.deviceBean = deviceBean;
        this.checked = checked;
    }

    public DeviceBean getDeviceBean() {
        return deviceBean;
    }

    public boolean isChecked() {
        return checked;
    }
}
