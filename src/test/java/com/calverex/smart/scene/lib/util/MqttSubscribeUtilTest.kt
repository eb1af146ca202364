/*
 * Tests the three MqttSubscribeUtil flows end to end. Each flow is collected into a channel with
 * produceIn. The test then waits until the flow has registered its listener, on the cloud plugin
 * or on the MQTT channel. Only after that does it publish, because a message sent earlier would
 * find no listener. Cancelling a channel must remove its listener again. The listener count taken
 * when the class is built is the baseline for both checks.
 */
package com.calverex.smart.scene.lib.util

import com.alibaba.fastjson.JSONObject
import com.calverex.sdk.core.PluginManager
import com.calverex.smart.android.mqtt.MqttMessageBean
import com.calverex.smart.android.mqtt.ThingMqttChannel
import com.calverex.smart.interior.api.IThingDevicePlugin
import com.calverex.smart.scene.api.IThingNewScenePlugin
import com.calverex.smart.scene.api.ThingScenePlugin
import com.calverex.smart.scene.model.home.RecommendSceneUpdateModel
import com.calverex.smart.scene.model.home.SceneChangeV1
import com.calverex.smart.scene.model.home.SceneUpdateModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.produceIn
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MqttSubscribeUtilTest {
    private val cloud = PluginManager.service(IThingNewScenePlugin::class.java) as ThingScenePlugin
    private val mqtt = PluginManager.service(IThingDevicePlugin::class.java).mqttChannelInstance as ThingMqttChannel
    /**
     * This is the baseline MQTT listener count; "+1" or "+2" later means the flows under test have
     * subscribed.
     */
    private val listeners = mqtt.listenerCount()

    @Test
    fun sceneChangesRecommendationsAndTakeOversComeOutAsModels() = runBlocking {
        // produceIn starts collecting at once in the runBlocking scope; each receive then takes
        // the next emitted model.
        val changes = MqttSubscribeUtil.loadSceneChange(cloud).produceIn(this)
        val recommends = MqttSubscribeUtil.loadRecommendSceneUpdate().produceIn(this)
        val takeOvers = MqttSubscribeUtil.loadSceneUpdate().produceIn(this)
        // Two MQTT listeners are expected: one for the recommend flow and one for the take-over
        // flow. The scene-change flow listens on the cloud plugin instead.
        waitUntil { cloud.sceneChangeListener != null && mqtt.listenerCount() == listeners + 2 }

        // Saving a scene raises a change event, which the scene-change flow emits as SceneChangeV1
        // with type "add".
        cloud.saveScene("mq-1", emptyList())
        mqtt.publish(message(400, "recommend_operate", mapOf("ownerId" to "h1", "operateType" to 2, "recommendId" to "r5")))
        mqtt.publish(message(400, "local_rule_take_over",
            mapOf("ownerId" to "h1", "gwId" to "gw3", "linkageType" to 1, "ruleId" to "mq-1")))
        assertEquals(SceneChangeV1("mq-1", "add"), changes.receive())
        assertEquals(RecommendSceneUpdateModel("h1", 2, "r5", "recommend_operate"), recommends.receive())
        assertEquals(SceneUpdateModel("h1", "gw3", 1, "mq-1", "local_rule_take_over"), takeOvers.receive())

        // Cancelling each channel ends its collection. The check below shows that this unregisters
        // every listener.
        changes.cancel()
        recommends.cancel()
        takeOvers.cancel()
        waitUntil { cloud.sceneChangeListener == null && mqtt.listenerCount() == listeners }
    }

    @Test
    fun otherMessagesAreSkippedAndOddFieldsFallBack() = runBlocking {
        val recommends = MqttSubscribeUtil.loadRecommendSceneUpdate().produceIn(this)
        waitUntil { mqtt.listenerCount() == listeners + 1 }
        // Protocol 802 is skipped, and so is a 400 message whose messageType is not
        // recommend_operate. Only the r3 message arrives.
        mqtt.publish(message(802, "recommend_operate", mapOf("recommendId" to "r1")))
        mqtt.publish(message(400, "local_rule_take_over", mapOf("recommendId" to "r2")))
        // operateType is a string here and ownerId is missing; the model falls back to -1 and ""
        // for them.
        mqtt.publish(message(400, "recommend_operate", mapOf("operateType" to "2", "recommendId" to "r3")))
        assertEquals(RecommendSceneUpdateModel("", -1, "r3", "recommend_operate"), recommends.receive())
        recommends.cancel()
    }

    /**
     * The message nests data twice: the outer data holds messageType and an inner data with the
     * fields.
     */
    private fun message(protocol: Int, type: String, fields: Map<String, Any>) = MqttMessageBean("m1", true, protocol,
        JSONObject().fluentPut("data", JSONObject().fluentPut("messageType", type).fluentPut("data", JSONObject(fields))))

    /**
     * The condition is polled every 10 ms; after 5 s withTimeout throws and fails the test.
     */
    private suspend fun waitUntil(condition: () -> Boolean) = withTimeout(5000) {
        while (!condition()) delay(10)
    }
}
