// Stand-in for the vendor scene execute service (cloud execution and its report listeners).
package com.calverex.smart.scene.api.service

import com.calverex.smart.android.mqtt.IThingMqttRetainChannelListener
import com.calverex.smart.sdk.api.IResultCallback

interface IExecuteService {
    fun executeSceneOnCloud(sceneId: String, callback: IResultCallback)

    fun registerGroupListener(groupId: Long, listener: (Long, String?) -> Unit)

    fun unRegisterGroupListener(groupId: Long)

    fun unRegisterDevListener(devId: String)

    fun unRegisterMeshDevListener(meshId: String)

    fun unRegisterSigMeshDevListener(meshId: String)

    fun registerDeviceMqttListener(listener: IThingMqttRetainChannelListener?)

    fun unRegisterDeviceMqttListener()
}
