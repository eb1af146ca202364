package com.calverex.smart.scene.api.util

import com.calverex.smart.sdk.bean.DeviceBean

/**
 * Devices offered by the group builder and the ones currently selected (checked) among them.
 */
object DevGroupUtil {
    var selectedDeviceList: List<DeviceBean> = emptyList()
    var deviceOptions: List<DeviceBean> = emptyList()
}
