/*
 * Tests SceneExecuteUseCase against the scene plugin that PluginManager returns. The plugin is
 * cast to ThingScenePlugin so each test can register devices and save scenes on it. A saved scene
 * runs with push-complete status, and its data points then reach the device. Executing an unknown
 * scene raises an exception that carries the service's code and message.
 */
package com.calverex.smart.scene.execute

import com.calverex.sdk.core.PluginManager
import com.calverex.smart.scene.api.IThingNewScenePlugin
import com.calverex.smart.scene.api.ThingScenePlugin
import com.calverex.smart.scene.execute.model.ExecuteScene
import com.calverex.smart.scene.execute.model.ExecuteStatus
import com.calverex.smart.scene.model.action.SceneAction
import com.calverex.smart.sdk.bean.DeviceBean
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SceneExecuteUseCaseTest {
    /**
     * The cast reaches putDevice and saveScene, which are not available through
     * IThingNewScenePlugin.
     */
    private val cloud = PluginManager.service(IThingNewScenePlugin::class.java) as ThingScenePlugin

    @Test
    fun executingASceneOnTheCloudCompletesItsPushAndRunsItsActions() = runBlocking {
        val lamp = DeviceBean("ex-lamp", "pid", "Lamp", true, false, HashMap())
        cloud.putDevice(lamp)
        // One dpIssue action sets data point "1" to true and "3" to 40 on ex-lamp.
        val actions = listOf(SceneAction("e1", "dpIssue", "ex-lamp", mapOf("1" to true, "3" to 40)))
        cloud.saveScene("ex-scene", actions)

        // execute returns its status before the actions have changed the device, so the dps are
        // checked afterwards by polling.
        assertEquals(ExecuteStatus.EXECUTE_PUSH_COMPLETE, SceneExecuteUseCase(ExecuteScene("ex-scene", actions)).execute())
        // The lamp is polled every 10 ms; if its dps do not match within 3 s, withTimeout throws
        // and the test fails.
        withTimeout(3000) {
            while (lamp.dps != mapOf("1" to true, "3" to 40)) delay(10)
        }
    }

    @Test
    fun aServiceErrorIsRaisedWithItsCodeAndMessage() {
        val error = assertThrows(Exception::class.java) {
            // runBlocking is needed because the assertThrows lambda is not a suspend context.
            runBlocking { SceneExecuteUseCase(ExecuteScene("ex-none", emptyList())).execute() }
        }
        assertEquals("executeSceneOnCloud error, code:SCENE_NOT_EXIST, msg: scene ex-none does not exist", error.message)
    }
}
