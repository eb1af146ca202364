/*
 * Adapts a group-result data callback to an IResultCallback that receives (device id, tip) pairs
 * for devices that failed. Errors are passed straight through.
 */
package com.calverex.smart.scene.api.util

import com.calverex.group_usecase_api.core.result.IGroupResult
import com.calverex.group_usecase_api.core.result.MeshGroupResult
import com.calverex.group_usecase_api.core.result.ProcessGroupResult
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.scene.api.IResultCallback
import com.calverex.smart.sdk.api.IThingDataCallback

internal class AddDevInGroupCallback(private val callback: IResultCallback<List<Pair<String, String>>>) :
    IThingDataCallback<IGroupResult> {
    override fun onError(errorCode: String?, errorMessage: String?) {
        this.callback.onError(errorCode, errorMessage)
    }

    override fun onSuccess(result: IGroupResult?) {
        val failDeviceIdList = arrayListOf<Pair<String, String>>()
        // The wrapped callback's onSuccess is reached only for a MeshGroupResult or for a
        // ProcessGroupResult with process 0 and size 0. Every other result returns without
        // notifying the callback.
        when (result) {
            is MeshGroupResult -> {
                // A null fail list adds nothing, so the callback still gets success with an empty
                // list.
                result.meshGroupFailList?.forEach {
                    failDeviceIdList.add(it.devId to it.tip)
                }
                L.i("DevGroupUtil addDevInGroup", "result is MeshGroupResult, onSuccess")
            }
            is ProcessGroupResult -> {
                when {
                    // This branch adds no pairs, so a finished ProcessGroupResult always reports
                    // an empty fail list.
                    result.process == 0 && result.size == 0 -> {
                        L.i("DevGroupUtil addDevInGroup", "result is ProcessGroupResult, onSuccess")
                    }
                    else -> {
                        return
                    }
                }
            }
            else -> {
                return
            }
        }
        callback.onSuccess(failDeviceIdList)
    }

}
