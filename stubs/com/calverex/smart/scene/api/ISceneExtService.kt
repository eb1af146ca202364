// Stand-in for the vendor scene service's device/group cache.
package com.calverex.smart.scene.api

import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.sdk.bean.GroupBean

interface ISceneExtService {
    fun getDevice(devId: String): DeviceBean?

    fun getGroupDevice(groupId: Long): GroupBean?

    fun getGroupDevices(groupId: Long): List<DeviceBean>?
}
