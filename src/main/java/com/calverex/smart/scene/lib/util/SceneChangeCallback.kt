/*
 * Builds the retain-channel listener that turns each scene change message into a SceneChangeV1
 * sent to a producer scope.
 */
package com.calverex.smart.scene.lib.util

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.mqtt.IThingMqttRetainChannelListener
import com.calverex.smart.scene.model.home.SceneChangeV1
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.onFailure

/**
 * Listener for scene change messages ({"data": {"ruleId": .., "type": ..}}): each one is sent to
 * scope as a SceneChangeV1.
 */
internal fun callback(scope: ProducerScope<SceneChangeV1>): IThingMqttRetainChannelListener {
    // The lambda returns early, sending nothing, when bean, its data or the inner "data" object is
    // null.
    return IThingMqttRetainChannelListener { bean ->
        val data = bean?.data?.getJSONObject("data") ?: return@IThingMqttRetainChannelListener
        val change = SceneChangeV1(ruleId = data.getString("ruleId") ?: "", type = data.getString("type") ?: "")
        // trySend does not suspend. If the channel is full, closed or cancelled, it fails, and the
        // change is only logged, not resent.
        scope.trySend(change).onFailure {
            L.e("MqttSubscribe", "scene change ${change.ruleId} Downstream has been cancelled or failed, t: ${it?.message}", it)
        }
    }
}
