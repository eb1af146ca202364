/*
 * Removes the given retain-channel listener from the MQTT channel, if an instance is available,
 * and logs that monitoring closed.
 */
package com.calverex.smart.scene.execute

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.mqtt.IThingMqttRetainChannelListener

internal class Mqtt802CloseAction(private val listener: IThingMqttRetainChannelListener, private val batchNo: Int) : () -> Unit {
    override fun invoke() {
        getMqttChannelInstance()?.unRegisterMqttRetainChannelListener(listener)
        L.e("ExecuteScene.execute", "smartGuardian{batchNo: ${batchNo}} monitorMqtt802 close.")
    }
}
