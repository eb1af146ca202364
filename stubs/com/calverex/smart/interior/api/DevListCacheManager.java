// Stand-in for the vendor device plugin's local cache of the cloud device list (standin.MatterCloud devices).
package com.calverex.smart.interior.api;

import com.calverex.smart.android.hardware.bean.HgwBean;
import com.calverex.smart.interior.device.bean.DeviceRespBean;
import com.calverex.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

import standin.MatterCloud;

public class DevListCacheManager {
    public DeviceRespBean getDevRespBean(String devId) {
        MatterCloud.Device d = MatterCloud.device(devId);
        return d == null ? null : resp(d);
    }

    public List<DeviceRespBean> getDevRespList() {
        List<DeviceRespBean> list = new ArrayList<>();
        for (MatterCloud.Device d : MatterCloud.devices()) {
            list.add(resp(d));
        }
        return list;
    }

    public DeviceBean getDeviceBean(String devId) {
        MatterCloud.Device d = MatterCloud.device(devId);
        return d == null ? null : MatterCloud.bean(d);
    }

    public HgwBean getHgwBean(String devId) {
        MatterCloud.Device d = MatterCloud.device(devId);
        if (d == null || d.proAbility < 0) {
            return null;
        }
        HgwBean bean = new HgwBean();
        bean.proAbility = d.proAbility;
        return bean;
    }

    public void updateOnline(String devId, boolean online) {
        MatterCloud.Device d = MatterCloud.device(devId);
        if (d != null) {
            d.online = online;
        }
    }

    private static DeviceRespBean resp(MatterCloud.Device d) {
        DeviceRespBean bean = new DeviceRespBean(d.devId, d.nodeId != 0, d.lat, d.lon);
        for (Integer type : d.channels) {
            DeviceRespBean.CommunicationModuleT module = new DeviceRespBean.CommunicationModuleT();
            module.setType(type);
            bean.getCommunication().getCommunicationModes().add(module);
        }
        return bean;
    }
}
