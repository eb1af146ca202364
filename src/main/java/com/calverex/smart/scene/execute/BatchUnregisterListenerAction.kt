/*
 * Cleanup callback that removes one BatchDevListener from the plugin's global device listeners.
 * When the plugin or its event center is null, nothing is removed but the log line is still
 * written.
 */
package com.calverex.smart.scene.execute

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.interior.api.IThingDevicePlugin

internal class BatchUnregisterListenerAction(
    private val thingDevicePlugin: IThingDevicePlugin?,
    private val callback: BatchDevListener,
    private val batchNo: Int
) : () -> Unit {
    override fun invoke() {
        //注销设备监听
        thingDevicePlugin?.eventCenter?.unRegisterGlobalDevListener(
            callback
        )
        L.e("ExecuteScene.execute", "batchDevice{batchNo: $batchNo} unRegisterGlobalDevListener.")
    }

}
