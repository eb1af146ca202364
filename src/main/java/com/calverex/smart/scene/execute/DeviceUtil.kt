/*
 * Looks up devices and groups through the scene service's extService, which is fetched from
 * PluginManager on first use. It also decides whether a device or a group is locally online. A
 * device counts as local online by its communicationId parent's flag when that parent is found,
 * and by its own flag otherwise. A group counts as local online only when it has devices and every
 * one of them passes.
 */
package com.calverex.smart.scene.execute

import com.calverex.sdk.core.PluginManager
import com.calverex.smart.scene.api.ISceneService
import com.calverex.smart.scene.api.IThingNewScenePlugin
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.sdk.bean.GroupBean

object DeviceUtil {
    val sceneService: ISceneService by lazy {
        PluginManager.service(
            IThingNewScenePlugin::class.java
        ).sceneServiceInstance()
    }

    fun getDevice(deviceId: String): DeviceBean? {
        return sceneService.extService().getDevice(deviceId)
    }

    fun getGroupDevice(groupId: Long): GroupBean? {
        return sceneService.extService().getGroupDevice(groupId)
    }

    fun getGroupDevices(groupId: Long): List<DeviceBean>? {
        return sceneService.extService().getGroupDevices(groupId)
    }

    /**
     * For example, a device whose own flag is true but whose found parent has isLocalOnline false
     * returns false.
     */
    fun isDeviceLocalOnline(device: DeviceBean): Boolean {
        val parentDevice = device.communicationId?.let { devId ->
            getDevice(devId)
        }
        return if (parentDevice != null) parentDevice.isLocalOnline else device.isLocalOnline
    }

    fun isGroupDeviceLocalOnline(groupId: Long): Boolean {
        val devices = getGroupDevices(groupId)
        // A null or empty device list means the group is reported as not local online.
        if (devices.isNullOrEmpty()) {
            return false
        }
        for (device in devices) {
            if (!isDeviceLocalOnline(device)) {
                return false
            }
        }
        return true
    }

}
