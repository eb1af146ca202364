// Stand-in for the vendor scene plugin: an in-memory scene cloud (scenes, device/group cache, report
// listeners) that runs a scene's actions on the cached devices and reports the results.
package com.calverex.smart.scene.api

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.calverex.sdk.core.PluginManager
import com.calverex.smart.android.mqtt.IThingMqttRetainChannelListener
import com.calverex.smart.android.mqtt.MqttMessageBean
import com.calverex.smart.android.mqtt.ThingMqttChannel
import com.calverex.smart.interior.api.IThingDevicePlugin
import com.calverex.smart.scene.api.service.IExecuteService
import com.calverex.smart.scene.model.action.SceneAction
import com.calverex.smart.scene.model.constant.deviceTypeActionArray
import com.calverex.smart.sdk.api.IResultCallback
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.sdk.bean.GroupBean
import com.calverex.smart.utils.NumberUtils
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class ThingScenePlugin : IThingNewScenePlugin, ISceneService, ISceneExtService, IExecuteService {
    private val devices = ConcurrentHashMap<String, DeviceBean>()
    private val groups = ConcurrentHashMap<Long, GroupBean>()
    private val groupMembers = ConcurrentHashMap<Long, List<String>>()
    private val scenes = ConcurrentHashMap<String, List<SceneAction>>()
    private val groupListeners = ConcurrentHashMap<Long, (Long, String?) -> Unit>()
    @Volatile
    var sceneChangeListener: IThingMqttRetainChannelListener? = null
        private set
    private val cloud = Executors.newSingleThreadScheduledExecutor { Thread(it, "SceneCloud").apply { isDaemon = true } }

    /** Device ids (mesh ids for mesh devices) a scene run has acted on, until their listener is released. */
    val devListeners: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** Time from a scene run to the first device reports. */
    var reportDelayMillis = 200L

    override fun sceneServiceInstance(): ISceneService = this

    override fun extService(): ISceneExtService = this

    override fun executeService(): IExecuteService = this

    fun putDevice(device: DeviceBean) {
        devices[device.devId] = device
    }

    fun putGroup(group: GroupBean, memberDevIds: List<String>) {
        groups[group.id] = group
        groupMembers[group.id] = memberDevIds
    }

    /** Stores a scene and tells the scene change listener ("add" or "update"). */
    fun saveScene(sceneId: String, actions: List<SceneAction>) {
        val type = if (scenes.put(sceneId, actions) == null) "add" else "update"
        val data = JSONObject().fluentPut("data", JSONObject().fluentPut("ruleId", sceneId).fluentPut("type", type))
        sceneChangeListener?.onMessageReceived(MqttMessageBean(UUID.randomUUID().toString(), true, 401, data))
    }

    override fun getDevice(devId: String): DeviceBean? = devices[devId]

    override fun getGroupDevice(groupId: Long): GroupBean? = groups[groupId]

    override fun getGroupDevices(groupId: Long): List<DeviceBean>? = groupMembers[groupId]?.mapNotNull { devices[it] }

    /**
     * Runs the scene's actions in order on the cloud thread; a "delay" action starts once the
     * reports before it are in and postpones the ones after it. Unknown scenes fail.
     */
    override fun executeSceneOnCloud(sceneId: String, callback: IResultCallback) {
        val actions = scenes[sceneId]
        if (actions == null) {
            callback.onError("SCENE_NOT_EXIST", "scene $sceneId does not exist")
            return
        }
        var at = reportDelayMillis
        for (action in actions) {
            val property = action.executorProperty
            when (action.actionExecutor) {
                "delay" -> {
                    val minutes = property["minutes"]?.toString()?.toLongOrNull() ?: 0L
                    val seconds = property["seconds"]?.toString()?.toLongOrNull() ?: 0L
                    at += (minutes * 60 + seconds) * 1000 + reportDelayMillis
                }
                in deviceTypeActionArray -> devices[action.entityId]?.let { device ->
                    devListeners.add(if (device.isBlueMesh || device.isSigMesh) device.meshId else device.devId)
                    cloud.schedule({ applyDps(device, property) }, at, TimeUnit.MILLISECONDS)
                }
                "deviceGroupDpIssue" -> {
                    val groupId = NumberUtils.toLong(action.entityId)
                    cloud.schedule({ reportGroup(groupId, property) }, at, TimeUnit.MILLISECONDS)
                }
                "armedState" -> cloud.schedule({ publishArmed(property["mode"]) }, at, TimeUnit.MILLISECONDS)
            }
        }
        callback.onSuccess()
    }

    /** Sets the dps on an online device and reports all but its write-only ("wr") ones. */
    private fun applyDps(device: DeviceBean, property: Map<String, Any>): Map<String, Any>? {
        if (device.isOnline != true) {
            return null
        }
        device.dps = HashMap(device.dps.orEmpty()).apply { putAll(property) }
        val reported = property.filterKeys { device.schemaMap?.get(it)?.mode != "wr" }
        if (reported.isNotEmpty()) {
            PluginManager.service(IThingDevicePlugin::class.java)?.eventCenter
                ?.dispatchDpUpdate(device.devId, JSON.toJSONString(reported))
        }
        return reported
    }

    private fun reportGroup(groupId: Long, property: Map<String, Any>) {
        val reported = LinkedHashMap<String, Any>()
        getGroupDevices(groupId).orEmpty().forEach { device -> applyDps(device, property)?.let { reported.putAll(it) } }
        if (reported.isNotEmpty()) {
            groupListeners[groupId]?.invoke(groupId, JSON.toJSONString(reported))
        }
    }

    private fun publishArmed(mode: Any?) {
        val notice = JSONObject().fluentPut("mode", mode).fluentPut("status", 1).fluentPut("type", "AUTOMATIC_STATE_NOTICE")
        val data = JSONObject().fluentPut("data", JSONObject().fluentPut("data", notice))
        val channel = PluginManager.service(IThingDevicePlugin::class.java)?.mqttChannelInstance as? ThingMqttChannel
        channel?.publish(MqttMessageBean(UUID.randomUUID().toString(), true, 802, data))
    }

    override fun registerGroupListener(groupId: Long, listener: (Long, String?) -> Unit) {
        groupListeners[groupId] = listener
    }

    fun hasGroupListener(groupId: Long): Boolean = groupListeners.containsKey(groupId)

    override fun unRegisterGroupListener(groupId: Long) {
        groupListeners.remove(groupId)
    }

    override fun unRegisterDevListener(devId: String) {
        devListeners.remove(devId)
    }

    override fun unRegisterMeshDevListener(meshId: String) {
        devListeners.remove(meshId)
    }

    override fun unRegisterSigMeshDevListener(meshId: String) {
        devListeners.remove(meshId)
    }

    override fun registerDeviceMqttListener(listener: IThingMqttRetainChannelListener?) {
        sceneChangeListener = listener
    }

    override fun unRegisterDeviceMqttListener() {
        sceneChangeListener = null
    }
}
