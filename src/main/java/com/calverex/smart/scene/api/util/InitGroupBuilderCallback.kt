/*
 * Copies group device details into DevGroupUtil's shared selectedDeviceList and deviceOptions.
 * Errors are ignored and leave the earlier values in place.
 */
package com.calverex.smart.scene.api.util

import com.calverex.group_usecase_api.bean.GroupDeviceDetailBean
import com.calverex.smart.sdk.api.IThingDataCallback

internal class InitGroupBuilderCallback : IThingDataCallback<List<GroupDeviceDetailBean>> {

    override fun onError(errorCode: String?, errorMessage: String?) {

    }

    override fun onSuccess(result: List<GroupDeviceDetailBean>?) {
        // Only checked entries count as selected. A null result resets both lists to empty.
        DevGroupUtil.selectedDeviceList = result?.filter { it.isChecked }?.map { it.deviceBean }
            ?: emptyList()
        DevGroupUtil.deviceOptions = result?.map { it.deviceBean } ?: emptyList()
    }

}
