/*
 * Factory functions that wrap the constructors of the scene-execution monitor pieces. They build
 * timer tasks for device batches, groups and mqtt802, listeners for batch device and group
 * changes, and release functions. Each release function builds an unregister or close action and
 * invokes it at once. The builders receive the caller's timer, producer scope, result lists,
 * success flag and completed-id set and pass those same objects on. This lets the pieces of one
 * run see shared state.
 */
package com.calverex.smart.scene.execute

import com.calverex.smart.android.mqtt.IThingMqttRetainChannelListener
import com.calverex.smart.interior.api.IThingDevicePlugin
import com.calverex.smart.scene.execute.model.ActionExecuteResult
import com.calverex.smart.scene.execute.model.ExecuteScene
import com.calverex.smart.scene.model.action.SceneAction
import com.calverex.smart.sdk.bean.GroupBean
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.channels.ProducerScope

// Builders of the monitor tasks, listeners and release actions used by MonitorResultExtensions.

internal fun batchDeviceTimeoutTask(
    timer: Timer,
    timeoutActions: MutableList<ActionExecuteResult>,
    batchNo: Int,
    producerScope: ProducerScope<List<ActionExecuteResult>>,
    initialActionResults: MutableList<ActionExecuteResult>,
    scene: ExecuteScene,
    isSceneExecuteSuc: AtomicBoolean,
    completedActionIds: MutableSet<String>
): TimerTask = BatchMonitorTimeoutTask(
    timer, timeoutActions, batchNo, producerScope, initialActionResults, scene,
    isSceneExecuteSuc, completedActionIds
)

/**
 * Forwards its arguments to BatchDevListener in declaration order. It returns that listener type,
 * which is also what batchDeviceChangeRelease takes when the batch is released.
 */
internal fun batchDeviceChangeListener(
    actionId2DevMap: Map<String, String>,
    devId2SucDpIdsMap: MutableMap<String, Set<String>>,
    completeActionResults: MutableSet<String>,
    batchActionResults: List<ActionExecuteResult>,
    batchNo: Int,
    timer: Timer,
    producerScope: ProducerScope<List<ActionExecuteResult>>,
    actionId2ActionResultMap: Map<String, ActionExecuteResult>,
    timeoutActions: MutableList<ActionExecuteResult>,
    scene: ExecuteScene,
    initialActionResults: MutableList<ActionExecuteResult>,
    isSceneExecuteSuc: AtomicBoolean,
    completedActionIds: MutableSet<String>
): BatchDevListener = BatchDevListener(
    actionId2DevMap, devId2SucDpIdsMap, completeActionResults, batchActionResults, batchNo, timer,
    producerScope, actionId2ActionResultMap, timeoutActions, scene, initialActionResults,
    isSceneExecuteSuc, completedActionIds
)

/**
 * Builds a BatchUnregisterListenerAction for this listener and batch and runs it immediately. The
 * plugin is nullable here and is passed on as it is.
 */
internal fun batchDeviceChangeRelease(
    thingDevicePlugin: IThingDevicePlugin?, listener: BatchDevListener, batchNo: Int
) {
    BatchUnregisterListenerAction(thingDevicePlugin, listener, batchNo).invoke()
}

/**
 * The unchecked cast turns Ref.ObjectRef<GroupBean?> into Ref.ObjectRef<GroupBean>. Generics are
 * erased, so only the static type changes. The same ref object is passed on, with whatever element
 * it holds at that moment, null included.
 */
@Suppress("UNCHECKED_CAST")
internal fun groupChangeTimeoutTask(
    timer: Timer,
    scene: ExecuteScene,
    initialActionResults: MutableList<ActionExecuteResult>,
    actionResult: ActionExecuteResult,
    batchNo: Int,
    isSceneExecuteSuc: AtomicBoolean,
    completedActionIds: MutableSet<String>,
    groupBeanRef: Ref.ObjectRef<GroupBean?>,
    producerScope: ProducerScope<List<ActionExecuteResult>>
): TimerTask = GroupMonitorTimeoutTask(
    timer, scene, initialActionResults, actionResult, batchNo, isSceneExecuteSuc,
    completedActionIds, groupBeanRef as Ref.ObjectRef<GroupBean>, producerScope
)

/**
 * The group is read through the supplier { groupBeanRef.element!! } only when GroupChangeCallback
 * invokes it, not here. By then the element must be non-null, or !! throws NullPointerException.
 * The callback is returned as a function of a Long and a nullable String.
 */
internal fun groupChangeListener(
    groupBeanRef: Ref.ObjectRef<GroupBean?>,
    action: SceneAction,
    sucDpIdSet: MutableSet<String>,
    timer: Timer,
    executeScene: ExecuteScene,
    initialActionResults: MutableList<ActionExecuteResult>,
    actionResult: ActionExecuteResult,
    batchNo: Int,
    isSceneExecuteSuc: AtomicBoolean,
    completedActionIds: MutableSet<String>,
    channelScope: ProducerScope<List<ActionExecuteResult>>
): (Long, String?) -> Unit = GroupChangeCallback(
    { groupBeanRef.element!! }, action, sucDpIdSet, timer, executeScene, initialActionResults,
    actionResult, batchNo, isSceneExecuteSuc, completedActionIds, channelScope
)

/**
 * Uses the same erased cast as groupChangeTimeoutTask, then builds the unregister action and
 * invokes it immediately.
 */
@Suppress("UNCHECKED_CAST")
internal fun groupChangeRelease(groupBeanRef: Ref.ObjectRef<GroupBean?>, batchNo: Int) {
    GroupUnregisterAction(groupBeanRef as Ref.ObjectRef<GroupBean>, batchNo).invoke()
}

/**
 * Wraps Mqtt802TimeoutTask. Unlike the group task, it takes no group ref.
 */
internal fun mqtt802TimeoutTask(
    timer: Timer,
    executeScene: ExecuteScene,
    initialActionResults: MutableList<ActionExecuteResult>,
    actionResult: ActionExecuteResult,
    batchNo: Int,
    isSceneExecuteSuc: AtomicBoolean,
    completedActionIds: MutableSet<String>,
    channelScope: ProducerScope<List<ActionExecuteResult>>
): TimerTask = Mqtt802TimeoutTask(
    timer, executeScene, initialActionResults, actionResult, batchNo, isSceneExecuteSuc,
    completedActionIds, channelScope
)

/**
 * Builds an Mqtt802CloseAction for the given listener and batch and invokes it at once.
 */
internal fun mqtt802Release(listener: IThingMqttRetainChannelListener, batchNo: Int) {
    Mqtt802CloseAction(listener, batchNo).invoke()
}
