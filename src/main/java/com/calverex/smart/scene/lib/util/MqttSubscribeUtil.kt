/*
 * Turns three kinds of scene push messages into cold Kotlin flows. Each function wraps a callback
 * registration in callbackFlow: the listener is registered when collection starts, passes matching
 * messages downstream with trySend, and is unregistered in awaitClose when the collector cancels.
 * The two retain-channel flows accept only protocol 400 messages, match the nested messageType,
 * and read their fields from data.data, using defaults for missing or mistyped values. The
 * scene-change flow hands registration and unregistration to the given execute service instead.
 */
package com.calverex.smart.scene.lib.util

import com.calverex.sdk.core.PluginManager
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.mqtt.IThingMqttChannel
import com.calverex.smart.android.mqtt.IThingMqttRetainChannelListener
import com.calverex.smart.interior.api.IThingDevicePlugin
import com.calverex.smart.scene.api.service.IExecuteService
import com.calverex.smart.scene.model.home.RecommendSceneUpdateModel
import com.calverex.smart.scene.model.home.SceneChangeV1
import com.calverex.smart.scene.model.home.SceneUpdateModel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

internal object MqttSubscribeUtil {

    private const val TAG = "MqttSubscribe"

    //场景编辑-在线同步
    private const val GW_MIGRATE = "local_rule_take_over"

    //场景运营
    private const val RECOMMEND_OPERATE = "recommend_operate"

    /**
     * 获取设备模块对外 MQTT Api 实例对象
     */
    private fun getMqttChannelInstance(): IThingMqttChannel? {
        // Returns null when the device plugin service is not available; callers then skip
        // registration, so the flow stays open but never emits.
        val plugin = PluginManager.service(IThingDevicePlugin::class.java) ?: return null
        return plugin.mqttChannelInstance
    }

    /**
     * 场景变化通知
     */
    fun loadSceneChange(executeService: IExecuteService): Flow<SceneChangeV1> {
        return callbackFlow {
            executeService.registerDeviceMqttListener(callback(scope = this))
            L.i(TAG, "registerDeviceMqttListener to monitor scene change mqtt.")
            // awaitClose keeps the producer suspended until the collector cancels or the channel
            // closes, and only then runs the unregistration block.
            awaitClose {
                L.e(TAG, "monitor scene change mqtt close, unRegisterSceneChangeMqttListener!")
                executeService.unRegisterDeviceMqttListener()
            }
        }
    }

    /**
     * 运营场景变动通知
     */
    fun loadRecommendSceneUpdate(): Flow<RecommendSceneUpdateModel> {
        return callbackFlow {
            val listener = IThingMqttRetainChannelListener {
                L.d(TAG, "id: ${it?.dataId}, fromCloud: ${it?.isFromCloud}, data: ${it?.data}")
                // Messages with any other protocol, or a null message, are dropped without
                // emitting anything.
                if (it?.protocol == 400) {
                    // Reads data.data.messageType, e.g.
                    // {"data":{"messageType":"recommend_operate","data":{...}}}; a value that is
                    // not a String becomes "" and so never matches.
                    val messageType = (it.data?.getJSONObject("data")?.get("messageType") as? String) ?: ""
                    L.i(TAG, "receive protocol: 400, $messageType")
                    if (messageType == RECOMMEND_OPERATE) {
                        val recommendInfo = it.data?.getJSONObject("data")?.getJSONObject("data")
                        val ownerId = (recommendInfo?.get("ownerId") as? String) ?: ""
                        // Falls back to -1 when operateType is absent or is not an Int, so
                        // downstream code must handle -1 as unknown.
                        val operateType = (recommendInfo?.get("operateType") as? Int) ?: -1
                        val recommendId = (recommendInfo?.get("recommendId") as? String) ?: ""
                        // trySend never suspends inside the callback; it fails when the channel is
                        // closed or its buffer is full, and the message is then only logged.
                        val result = trySend(
                            RecommendSceneUpdateModel(
                                ownerId = ownerId, operateType = operateType, recommendId = recommendId, messageType = messageType
                            )
                        )
                        if (result.isFailure) {
                            val t = result.exceptionOrNull()
                            L.e(TAG, "monitorMqtt400 RecommendSceneUpdate{recommendId: $recommendId} Downstream has been cancelled or failed, t: ${t?.message}", t)
                        }
                    }
                }
            }
            // If no channel instance is available, no listener is registered and the flow just
            // waits in awaitClose.
            getMqttChannelInstance()?.registerMqttRetainChannelListener(listener)
            L.i(TAG, "start monitorRecommendSceneUpdateMqtt400.")

            awaitClose {
                // The channel is looked up again here, so unregistration goes to whatever instance
                // the plugin returns at close time.
                getMqttChannelInstance()?.unRegisterMqttRetainChannelListener(listener)
                L.e(TAG, "monitorRecommendSceneUpdateMqtt400 close.")
            }
        }
    }

    /**
     * 场景编辑-在线同步，MQTT通道消息
     */
    fun loadSceneUpdate(): Flow<SceneUpdateModel> {
        return callbackFlow {
            val listener = IThingMqttRetainChannelListener {
                L.d(TAG, "id: ${it?.dataId}, fromCloud: ${it?.isFromCloud}, data: ${it?.data}")
                if (it?.protocol == 400) {
                    val messageType = (it.data?.getJSONObject("data")?.get("messageType") as? String) ?: ""
                    L.i(TAG, "receive protocol: 400, $messageType")
                    // Same parsing shape as the recommendation flow, but it matches the migration
                    // message type and reads gwId, linkageType and ruleId instead.
                    if (messageType == GW_MIGRATE) {
                        val recommendInfo = it.data?.getJSONObject("data")?.getJSONObject("data")
                        val ownerId = (recommendInfo?.get("ownerId") as? String) ?: ""
                        val gwId = (recommendInfo?.get("gwId") as? String) ?: ""
                        // linkageType defaults to -1 and the string fields default to "" when they
                        // are absent or of another type.
                        val linkageType = (recommendInfo?.get("linkageType") as? Int) ?: -1
                        val ruleId = (recommendInfo?.get("ruleId") as? String) ?: ""
                        val result = trySend(
                            SceneUpdateModel(
                                ownerId = ownerId, gwId = gwId, linkageType = linkageType, ruleId = ruleId, messageType = messageType
                            )
                        )
                        if (result.isFailure) {
                            val t = result.exceptionOrNull()
                            L.e(TAG, "monitorMqtt400 onSceneUpdate{ruleId: $ruleId} Downstream has been cancelled or failed, t: ${t?.message}", t)
                        }
                    }
                }
            }
            getMqttChannelInstance()?.registerMqttRetainChannelListener(listener)
            L.i(TAG, "start monitorSceneUpdateMqtt400.")

            awaitClose {
                // Removes the same listener object that was registered, which is why it is kept in
                // a local val rather than created inline.
                getMqttChannelInstance()?.unRegisterMqttRetainChannelListener(listener)
                L.e(TAG, "monitorSceneUpdateMqtt400 close.")
            }
        }
    }
}
