/*
 * Tests ExecuteScene.monitorResult, a Flow that emits a whole snapshot of ActionExecuteResult, one
 * entry per action, as statuses change. It starts with every action LOADING and ends once all
 * actions have settled. Statuses move on device data-point reports from the device plugin's event
 * center, arming notices on the MQTT channel, group listeners and timeouts. The plugin services
 * from PluginManager are seeded through putDevice and putGroup and driven by hand through
 * dispatchDpUpdate and publish. Listener counts taken at construction serve as baselines for
 * checking that monitoring adds listeners and removes them when the flow ends.
 */
package com.calverex.smart.scene.execute

import com.alibaba.fastjson.JSONObject
import com.calverex.sdk.core.PluginManager
import com.calverex.smart.android.device.bean.SchemaBean
import com.calverex.smart.android.mqtt.MqttMessageBean
import com.calverex.smart.android.mqtt.ThingMqttChannel
import com.calverex.smart.interior.api.IThingDevicePlugin
import com.calverex.smart.scene.api.IThingNewScenePlugin
import com.calverex.smart.scene.api.ThingScenePlugin
import com.calverex.smart.scene.execute.model.ActionExecuteResult
import com.calverex.smart.scene.execute.model.ExecuteScene
import com.calverex.smart.scene.execute.model.ExecuteStatus
import com.calverex.smart.scene.model.action.SceneAction
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.sdk.bean.GroupBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.toList
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@OptIn(FlowPreview::class)
@RunWith(RobolectricTestRunner::class)
class MonitorResultTest {
    private val cloud = PluginManager.service(IThingNewScenePlugin::class.java) as ThingScenePlugin
    private val events = PluginManager.service(IThingDevicePlugin::class.java).eventCenter
    private val mqtt = PluginManager.service(IThingDevicePlugin::class.java).mqttChannelInstance as ThingMqttChannel
    /**
     * listening() and bothListening() count only the listeners added beyond these two baselines.
     */
    private val eventListeners = events.listenerCount()
    private val mqttListeners = mqtt.listenerCount()

    @Test
    fun resultsFollowTheReportsBatchByBatchAroundADelay() = runBlocking {
        listOf("mr-lamp", "mr-plug", "mr-g1", "mr-g2").forEach { device(it) }
        // The sig mesh device is listened to under its meshId, sig-1, as the devListeners check at
        // the end of this test shows.
        device("mr-sig").apply { isSigMesh = true; meshId = "sig-1" }
        // Group 7101 holds mr-g1 and mr-g2; the group action is checked later through mr-g2's data
        // points.
        cloud.putGroup(GroupBean(7101, 2), listOf("mr-g1", "mr-g2"))
        val actions = listOf(
            SceneAction("a1", "dpIssue", "mr-lamp", mapOf("1" to true)),
            SceneAction("a0", "dpIssue", "mr-sig", mapOf("4" to "low")),
            SceneAction("a2", "deviceGroupDpIssue", "7101", mapOf("1" to false)),
            SceneAction("a3", "armedState", executorProperty = mapOf("mode" to "arm")),
            SceneAction("a4", "ruleTrigger", "rule-9"),
            SceneAction("a5", "delay", executorProperty = mapOf("seconds" to "1")),
            SceneAction("a6", "dpIssue", "mr-plug", mapOf("2" to 50)))
        cloud.saveScene("mr-scene", actions)
        val scene = ExecuteScene("mr-scene", actions)
        val snapshots = monitor(scene)
        // Before any execution or report, the first snapshot shows all seven actions LOADING.
        assertEquals(List(7) { "LOADING" }, statuses(snapshots.receive()).map { it.second })
        // Execution starts only after the event, MQTT and group 7101 listeners are registered.
        waitUntil { bothListening() && cloud.hasGroupListener(7101) }

        val started = System.currentTimeMillis()
        assertEquals(ExecuteStatus.EXECUTE_PUSH_COMPLETE, SceneExecuteUseCase(scene).execute())
        // toList ends when monitor closes the channel, which happens after the flow completes.
        val rest = withTimeout(8000) { snapshots.toList() }
        // The 1-second delay action keeps the run at least 1000 ms long.
        assertTrue(System.currentTimeMillis() - started >= 1000)

        // Finds the first snapshot in which a6, the action after the delay, is in a DELAY status.
        val delayed = rest.indexOfFirst { it[6].executeStatus.name.endsWith("DELAY") }
        // At that point every action before the delay is SUCCESS with no report dispatched by the
        // test. The delay action a5 is still LOADING there and stays LOADING in the last snapshot,
        // while a6 reaches SUCCESS.
        assertEquals(listOf("a1" to "SUCCESS", "a0" to "SUCCESS", "a2" to "SUCCESS", "a3" to "SUCCESS",
            "a4" to "SUCCESS", "a5" to "LOADING", "a6" to "DELAY"), statuses(rest[delayed]))
        assertEquals(listOf("a1" to "SUCCESS", "a0" to "SUCCESS", "a2" to "SUCCESS", "a3" to "SUCCESS",
            "a4" to "SUCCESS", "a5" to "LOADING", "a6" to "SUCCESS"), statuses(rest.last()))
        // a6 keeps its underDelay mark after it succeeds.
        assertTrue(rest.last()[6].underDelay)
        // Once the flow ends, no added event or MQTT listener and no group listener remains, and
        // the group's values have reached member mr-g2.
        assertFalse(listening())
        assertFalse(cloud.hasGroupListener(7101))
        assertEquals(mapOf("1" to false), cloud.getDevice("mr-g2")!!.dps)

        // Device listeners held by the scene plugin outlive the flow and go away only when
        // releaseMonitor is called on each action.
        assertTrue(cloud.devListeners.containsAll(listOf("mr-lamp", "mr-plug", "sig-1")))
        actions.forEach { it.releaseMonitor() }
        assertFalse(listOf("mr-lamp", "mr-plug", "sig-1").any { it in cloud.devListeners })
    }

    @Test
    fun actionsThatNeedNoReportAreResolvedAtOnce() = runBlocking {
        device("ir-off", online = false)
        device("ir-virtual").isVirtual = true
        device("ir-remote")
        device("ir-done", mapOf("1" to true))
        device("ir-wr").schemaMap = mapOf("9" to SchemaBean("beep", "{}", "wr"))
        cloud.putGroup(GroupBean(7201, 0), emptyList())
        val actions = listOf(
            SceneAction("b1", "dpIssue", "ir-gone", mapOf("1" to true)),
            SceneAction("b2", "dpIssue", "ir-off", mapOf("1" to true)),
            SceneAction("b3", "dpIssue", "ir-virtual", mapOf("1" to true)),
            SceneAction("b4", "irIssueVii", "ir-remote", mapOf("1" to "on")),
            SceneAction("b5", "dpIssue", "ir-done", mapOf("1" to true)),
            SceneAction("b6", "dpIssue", "ir-wr", mapOf("9" to true)),
            SceneAction("b7", "dpIssue", "ir-off", mapOf("2" to true), isDevDelMark = true),
            SceneAction("b8", "deviceGroupDpIssue", "7299", mapOf("1" to true)),
            SceneAction("b9", "deviceGroupDpIssue", "7201", mapOf("1" to true)))
        // No report is dispatched, so the flow has to end within 3 seconds on statuses it can
        // decide at once.
        val last = withTimeout(3000) { ExecuteScene("ir-scene", actions).monitorResult().toList() }.last()
        // Missing device ir-gone and unknown group 7299 give REMOVE, and the offline device gives
        // OFFLINE. The virtual device, the IR action, a device already holding the value, a data
        // point whose schema mode is wr, and a group with no members all give SUCCESS. b7, marked
        // with isDevDelMark, is absent from the snapshot.
        assertEquals(listOf("b1" to "REMOVE", "b2" to "OFFLINE", "b3" to "SUCCESS", "b4" to "SUCCESS",
            "b5" to "SUCCESS", "b6" to "SUCCESS", "b8" to "REMOVE", "b9" to "SUCCESS"), statuses(last))
    }

    @Test
    fun onlyAFullReportOrAMatchingArmingNoticeCompletesAnAction() = runBlocking {
        device("pr-fan")
        val actions = listOf(
            SceneAction("c1", "dpIssue", "pr-fan", mapOf("1" to true, "2" to 3)),
            SceneAction("c2", "armedState", executorProperty = mapOf("mode" to "home")))
        val snapshots = monitor(ExecuteScene("pr-scene", actions))
        snapshots.receive()
        waitUntil { bothListening() }
        // None of these complete an action: a report for another device, a report missing data
        // point 2, and arming notices with the wrong mode, status 0 or protocol 400.
        events.dispatchDpUpdate("pr-other", "{\"1\":true,\"2\":3}")
        events.dispatchDpUpdate("pr-fan", "{\"1\":true}")
        mqtt.publish(armNotice(802, "away", 1))
        mqtt.publish(armNotice(802, "home", 0))
        mqtt.publish(armNotice(400, "home", 1))
        delay(300)
        // No new snapshot arrives within 300 ms.
        assertTrue(snapshots.tryReceive().isFailure)

        // A report carrying both data points completes c1 alone.
        events.dispatchDpUpdate("pr-fan", "{\"1\":true,\"2\":3}")
        assertEquals(listOf("c1" to "SUCCESS", "c2" to "LOADING"), statuses(withTimeout(3000) { snapshots.receive() }))
        // Protocol 802 with the matching mode and status 1 completes c2, which settles every
        // action and ends the flow.
        mqtt.publish(armNotice(802, "home", 1))
        val last = withTimeout(3000) { snapshots.toList() }.last()
        assertEquals(listOf("c1" to "SUCCESS", "c2" to "SUCCESS"), statuses(last))
        assertFalse(listening())
    }

    @Test
    fun reportsCompleteTheActionsOnOneDeviceOneAfterTheOther() = runBlocking {
        device("two-fan")
        val actions = listOf(
            SceneAction("d1", "dpIssue", "two-fan", mapOf("1" to true)),
            SceneAction("d2", "dpIssue", "two-fan", mapOf("2" to 3)))
        val snapshots = monitor(ExecuteScene("two-scene", actions))
        snapshots.receive()
        waitUntil { listening() }
        // Two reports, each carrying both data points, are sent for the two actions on the one
        // device, and both actions end SUCCESS.
        events.dispatchDpUpdate("two-fan", "{\"1\":true,\"2\":3}")
        events.dispatchDpUpdate("two-fan", "{\"1\":true,\"2\":3}")
        val last = withTimeout(3000) { snapshots.toList() }.last()
        assertEquals(listOf("d1" to "SUCCESS", "d2" to "SUCCESS"), statuses(last))
    }

    @Test
    fun actionsWithoutAReportTimeOutAndReleaseTheirListeners() = runBlocking {
        device("to-fan")
        device("to-lamp")
        device("to-g1")
        cloud.putGroup(GroupBean(7301, 1), listOf("to-g1"))
        val actions = listOf(
            SceneAction("d0", "dpIssue", "to-fan", mapOf("1" to true)),
            SceneAction("d1", "dpIssue", "to-lamp", mapOf("1" to true)),
            SceneAction("d2", "deviceGroupDpIssue", "7301", mapOf("1" to true)),
            SceneAction("d3", "armedState", executorProperty = mapOf("mode" to "away")))
        val start = System.currentTimeMillis()
        val snapshots = monitor(ExecuteScene("to-scene", actions))
        snapshots.receive()
        waitUntil { bothListening() }
        // Only d0 gets a report; the other device action, the group action and the arming action
        // are left to run out MONITOR_TIMEOUT_MILLIS.
        events.dispatchDpUpdate("to-fan", "{\"1\":true}")
        val rest = withTimeout(20000) { snapshots.toList() }
        assertTrue(System.currentTimeMillis() - start >= MONITOR_TIMEOUT_MILLIS)
        // the three monitors time out on their own timers, so their snapshots may arrive in any order
        val settled = rest.last().indices.map { i -> rest.map { statuses(it)[i] }.last { it.second != "LOADING" } }
        // Actions that time out end as TIME_OUT, and their event, MQTT and group listeners are
        // released.
        assertEquals(listOf("d0" to "SUCCESS", "d1" to "TIME_OUT", "d2" to "TIME_OUT", "d3" to "TIME_OUT"), settled)
        assertFalse(listening())
        assertFalse(cloud.hasGroupListener(7301))
    }

    /**
     * Copies the data points into a mutable HashMap, registers the device with the scene plugin
     * and returns it for further setup.
     */
    private fun device(id: String, dps: Map<String, Any> = emptyMap(), online: Boolean = true) =
        DeviceBean(id, "pid", id, online, false, HashMap(dps)).also { cloud.putDevice(it) }

    /**
     * True once both the event center and the MQTT channel have more listeners than their
     * baselines.
     */
    private fun bothListening() = events.listenerCount() > eventListeners && mqtt.listenerCount() > mqttListeners

    /**
     * True while either one has more listeners than its baseline, so false means every added
     * listener is gone.
     */
    private fun listening() = events.listenerCount() > eventListeners || mqtt.listenerCount() > mqttListeners

    /**
     * Collects the flow on Dispatchers.IO into an unbounded channel, so the test can receive
     * snapshots one at a time while it sends reports; the channel closes after the flow completes.
     */
    private fun CoroutineScope.monitor(scene: ExecuteScene): Channel<List<ActionExecuteResult>> {
        val out = Channel<List<ActionExecuteResult>>(Channel.UNLIMITED)
        launch(Dispatchers.IO) {
            scene.monitorResult().collect { out.send(it) }
            out.close()
        }
        return out
    }

    /**
     * Polls every 10 ms and fails with a timeout after 5 seconds.
     */
    private suspend fun waitUntil(condition: () -> Boolean) = withTimeout(5000) {
        while (!condition()) delay(10)
    }

    /**
     * Pairs each action id with its status name minus the EXECUTE_ACTION_RESULT_ prefix, such as
     * SUCCESS or TIME_OUT.
     */
    private fun statuses(results: List<ActionExecuteResult>) =
        results.map { it.action.id to it.executeStatus.name.removePrefix("EXECUTE_ACTION_RESULT_") }

    /**
     * Nests the mode, status and type fields two levels deep under data in the message body.
     */
    private fun armNotice(protocol: Int, mode: String, status: Int): MqttMessageBean {
        val notice = JSONObject().fluentPut("mode", mode).fluentPut("status", status).fluentPut("type", "AUTOMATIC_STATE_NOTICE")
        return MqttMessageBean("n1", true, protocol, JSONObject().fluentPut("data", JSONObject().fluentPut("data", notice)))
    }
}
