package com.calverex.smart.scene.lib.util

import com.calverex.smart.scene.execute.DeviceUtil as ExecuteDeviceUtil

object DeviceUtil {

    /**
     * second: the action's dps whose schema mode is "wr" (write only, the device sends no report);
     * first: every dp of the action is such.
     */
    fun isAllModeWR(entityId: String, executorProperty: Map<String, Any>): Pair<Boolean, Map<String, Any>> {
        val schemaMap = ExecuteDeviceUtil.getDevice(entityId)?.schemaMap.orEmpty()
        val writeOnly = executorProperty.filterKeys { schemaMap[it]?.mode == "wr" }
        return Pair(executorProperty.isNotEmpty() && writeOnly.size == executorProperty.size, writeOnly)
    }

    /**
     * second: the action's dps the device already holds with the target value; first: all of them.
     */
    fun isAllDeviceDpOk(entityId: String, executorProperty: Map<String, Any>): Pair<Boolean, Map<String, Any>> {
        val dps = ExecuteDeviceUtil.getDevice(entityId)?.dps.orEmpty()
        val reached = executorProperty.filter { (key, value) -> dps[key]?.toString() == value.toString() }
        return Pair(executorProperty.isNotEmpty() && reached.size == executorProperty.size, reached)
    }
}
