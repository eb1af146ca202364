/*
 * Reads device facts for the Matter code from the device plugin's list cache, looking the plugin
 * up again on each call. When no plugin is registered or the id is null, the getters return null
 * and the cache-based checks return false.
 */
package com.calverex.sdk.matter.business;

import com.calverex.sdk.core.PluginManager;
import com.calverex.sdk.matter.presenter.ThingMatterDeviceConnectManager;
import com.calverex.smart.android.hardware.bean.HgwBean;
import com.calverex.smart.interior.api.DevListCacheManager;
import com.calverex.smart.interior.api.IThingDevicePlugin;
import com.calverex.smart.interior.device.bean.CommunicationEnum;
import com.calverex.smart.interior.device.bean.DeviceRespBean;
import com.calverex.smart.sdk.bean.DeviceBean;

import java.util.List;

/**
 * Device facts the Matter pieces need from the device plugin's cache.
 */
public enum ModuleBusiness {
    INSTANCE;

    private DevListCacheManager cache() {
        IThingDevicePlugin plugin = PluginManager.service(IThingDevicePlugin.class);
        return plugin == null ? null : plugin.getDevListCacheManager();
    }

    /** A device that can also take vendor commands over LAN or MQTT. */
    public boolean isSupportMultipleFabricPipelines(String devId) {
        DeviceRespBean bean = getDeviceRespBean(devId);
        if (bean == null) {
            return false;
        }
        // True at the first mode whose type is not the vendor's Matter type; a device with only
        // that mode, or with no modes, gives false.
        for (DeviceRespBean.CommunicationModuleT module : bean.getCommunication().getCommunicationModes()) {
            if (module.getType() != CommunicationEnum.THING_MATTER.getType()) {
                return true;
            }
        }
        return false;
    }

    /** Reachable over the local network through its Matter session. */
    public boolean isLocalOnline(String devId) {
        // Asks the connection manager, not the cache.
        return ThingMatterDeviceConnectManager.INSTANCE.isOnline(devId);
    }

    public boolean isThingGateway(DeviceBean deviceBean) {
        // Any device with a cached hardware-gateway entry counts; the entry itself is not
        // inspected.
        return deviceBean != null && getCacheHgwBeanByDevId(deviceBean.getDevId()) != null;
    }

    public DeviceRespBean getDeviceRespBean(String devId) {
        DevListCacheManager cache = cache();
        return cache == null || devId == null ? null : cache.getDevRespBean(devId);
    }

    public List<DeviceRespBean> getDeviceRespBeanList() {
        DevListCacheManager cache = cache();
        return cache == null ? null : cache.getDevRespList();
    }

    public DeviceBean getDeviceBean(String devId) {
        DevListCacheManager cache = cache();
        return cache == null || devId == null ? null : cache.getDeviceBean(devId);
    }

    public HgwBean getCacheHgwBeanByDevId(String devId) {
        DevListCacheManager cache = cache();
        return cache == null || devId == null ? null : cache.getHgwBean(devId);
    }

    /** MAC text, e.g. {0x02, 0x1A, ...} gives "02:1a:...". */
    public String getNacString(byte[] bssid) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; bssid != null && i < bssid.length; i++) {
            // Gives empty text for a null or empty array. Formatter treats a negative Byte as
            // unsigned for %x, so (byte) 0xFA gives fa, not fffffffa.
            sb.append(i == 0 ? "" : ":").append(String.format("%02x", bssid[i]));
        }
        return sb.toString();
    }
}
