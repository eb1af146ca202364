/*
 * Cleanup callback that releases the monitor of one group and logs it.
 */
package com.calverex.smart.scene.execute

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.sdk.bean.GroupBean
import kotlin.jvm.internal.Ref

internal class GroupUnregisterAction(
    private val groupDevice: Ref.ObjectRef<GroupBean>, private val batchNo: Int
) : () -> Unit {
    override fun invoke() {
        // The id is read when the callback is invoked, not when it is constructed.
        releaseGroupMonitor(groupDevice.element.id)
        L.i(
            "ExecuteScene.execute",
            "groupId{batchNo: $batchNo}: ${groupDevice.element.id} unRegisterGroupListener."
        )

    }

}
