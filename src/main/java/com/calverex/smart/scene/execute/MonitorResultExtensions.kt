/*
 * Turns the actions of an ExecuteScene into one stream of result-list snapshots while the scene
 * runs. Actions are cut into batches at each delay action. Inside a batch they are sorted by
 * executor into device, group, armedState, delay and other buckets, and each bucket yields monitor
 * flows that run concurrently within their batch. Batches and delays run one after another behind
 * an initial all-loading snapshot. Every monitor writes into the same result list through
 * updateInitialActionResult, which also fills a shared completed-id set and a scene-success flag,
 * so each callback monitor must close before the next part of the sequence can start.
 */
package com.calverex.smart.scene.execute

import android.util.SparseArray
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.calverex.sdk.core.PluginManager
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.mqtt.IThingMqttChannel
import com.calverex.smart.android.mqtt.IThingMqttRetainChannelListener
import com.calverex.smart.interior.api.IThingDevicePlugin
import com.calverex.smart.scene.execute.model.ActionExecuteResult
import com.calverex.smart.scene.execute.model.ActionExecuteStatus
import com.calverex.smart.scene.execute.model.ActionExecuteStatus.EXECUTE_ACTION_RESULT_DELAY
import com.calverex.smart.scene.execute.model.ActionExecuteStatus.EXECUTE_ACTION_RESULT_LOADING
import com.calverex.smart.scene.execute.model.ActionExecuteStatus.EXECUTE_ACTION_RESULT_OFFLINE
import com.calverex.smart.scene.execute.model.ActionExecuteStatus.EXECUTE_ACTION_RESULT_REMOVE
import com.calverex.smart.scene.execute.model.ActionExecuteStatus.EXECUTE_ACTION_RESULT_SUCCESS
import com.calverex.smart.scene.execute.model.ExecuteScene
import com.calverex.smart.scene.lib.util.DeviceUtil as SceneLibDeviceUtil
import com.calverex.smart.scene.model.action.SceneAction
import com.calverex.smart.scene.model.constant.deviceTypeActionArray
import com.calverex.smart.sdk.bean.GroupBean
import com.calverex.smart.utils.NumberUtils
import java.util.Collections
import java.util.Timer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.DEFAULT_CONCURRENCY
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flattenConcat
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flattenMerge
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf

private const val TAG = "ExecuteScene.execute"

/**
 * Used as both the first delay and the period of every monitor timer, so a timeout task first runs
 * 10 seconds after its monitor starts and then every 10 seconds until the timer is cancelled.
 */
const val MONITOR_TIMEOUT_MILLIS: Long = 10 * 1000

/**
 * One process-wide lock behind synchronizedGet and synchronizedSet; every write to a result list
 * in this file goes through synchronizedSet, so all scenes' writes are serialized on this same
 * lock.
 */
val lock = ReentrantLock()

/**
 * The shared list, set and flag are created once per call and captured by every sub-flow, so
 * collecting the returned flow twice reuses the same state. Example: actions [A device, D delay, B
 * device] run as initial snapshot, then batch 0 watching A, then D, then batch 1 watching B.
 */
@FlowPreview
fun ExecuteScene.monitorResult(): Flow<List<ActionExecuteResult>> {
    // Flips to true once, on the first action that reaches SUCCESS in any batch;
    // updateInitialActionResult uses it to send the scene success report a single time and to
    // decide on a failure report at the end.
    val isSceneExecuteSuc = AtomicBoolean(false)
    // completedActionIds 在任何情况下都不可以调用 clear 方法
    val completedActionIds = Collections.synchronizedSet(LinkedHashSet<String>())

    // Actions carrying isDevDelMark never enter the list, so they are neither monitored nor
    // counted toward completion. Positions here follow the scene's action order, which delayFlow
    // relies on when it marks everything after a delay.
    val initialActionResults = actions.filterNot { it.isDevDelMark }.map { action ->
        ActionExecuteResult(false, action, EXECUTE_ACTION_RESULT_LOADING)
    }.toMutableList()
    // Emits a copy of the all-loading list; it is placed first in the concatenation, so collectors
    // see every action as loading before any monitor runs.
    val initialStateFlow = getInitialStateFlow(initialActionResults)

    // Each array maps a batch number to that batch's actions keyed by action id; a missing key
    // means the batch has no action of that kind.
    val deviceActionResultArray = SparseArray<Map<String, ActionExecuteResult>>(10) // 智能设备
    val groupActionResultArray = SparseArray<Map<String, ActionExecuteResult>>(10) // 设备组
    val smartGuardianActionResultArray = SparseArray<Map<String, ActionExecuteResult>>(1) // 智能守护
    val otherActionResultArray = SparseArray<Map<String, ActionExecuteResult>>(10) // 其他

    // preDeal puts exactly one delay under each batch number from 0 up to the delay count minus
    // one, so the size of this array equals the number of delay actions.
    val delayActionResultArray = SparseArray<Map<String, ActionExecuteResult>>(10)
    // True only when the first listed action is a delay; in that case batch 0 holds nothing but
    // that delay.
    val hasDelay = preDeal(
        initialActionResults,
        deviceActionResultArray,
        groupActionResultArray,
        smartGuardianActionResultArray,
        otherActionResultArray,
        delayActionResultArray
    )

    // mergedFlows gets one entry for each batch, with an empty flow for a batch that has no monitor
    // flows, except an empty batch 0 when the first action is a delay.
    val mergedFlows = mutableListOf<Flow<List<ActionExecuteResult>>>()
    // Final sequence handed to flattenConcat, in the order the parts must run.
    val concatFlows = mutableListOf<Flow<List<ActionExecuteResult>>>()
    // Filled in batch order with one flow per delay, so delayFlows[i] is the delay that ends batch
    // i.
    val delayFlows = mutableListOf<Flow<List<ActionExecuteResult>>>()

    // Batches run from 0 to the number of delays, one more than there are delays, because the
    // actions after the last delay form their own batch; for [A, delay, B] this is 1 and the loop
    // visits batches 0 and 1.
    val maxBatchIndex = delayActionResultArray.size()
    L.i(TAG, "total batch count: ${if (hasDelay) maxBatchIndex else maxBatchIndex + 1}")

    for (batchNo in 0..maxBatchIndex) {
        val batchFlowList = mutableListOf<Flow<List<ActionExecuteResult>>>()
        L.i(TAG, "tidy mergeFlows now, batchNo: $batchNo")
        val batchMap = deviceActionResultArray[batchNo]
        if (batchMap != null) {
            val batchActionResults = batchMap.values.toList()
            // All device actions of a batch share one flow that watches them together, whereas
            // group, armedState and other actions each get a flow of their own.
            val batchFlowDevice = batchMonitorDeviceChangeFlow(
                executeScene = this@monitorResult, batchNo, batchActionResults, batchMap,
                initialActionResults, isSceneExecuteSuc, completedActionIds
            )
            L.d(TAG, "batchNo: $batchNo, add batchDevChangeFlow")
            batchFlowList.add(batchFlowDevice)
        }
        val batchGroupMap = groupActionResultArray[batchNo]
        if (batchGroupMap != null) {
            val batchGroupActionResults = batchGroupMap.values.toList()
            for ((index, actionResult) in batchGroupActionResults.withIndex()) {
                // One flow per group action, each with its own group listener and timer.
                val groupChangeFlow = monitorGroupChangeFlow(
                    executeScene = this@monitorResult, batchNo, actionResult,
                    initialActionResults, isSceneExecuteSuc, completedActionIds
                )
                L.d(TAG, "batchNo: $batchNo, add groupChangeFlow_$index")
                batchFlowList.add(groupChangeFlow)
            }
        }
        val batchSmartGuardianMap = smartGuardianActionResultArray[batchNo]
        if (batchSmartGuardianMap != null) {
            val batchSmartGuardianActionResults = batchSmartGuardianMap.values.toList()
            for ((index, actionResult) in batchSmartGuardianActionResults.withIndex()) {
                // One flow per armedState action, each with its own retain-channel listener and
                // timer.
                val monitorMqtt802Flow = monitorMqtt802Flow(
                    executeScene = this@monitorResult, batchNo, actionResult,
                    initialActionResults, isSceneExecuteSuc, completedActionIds
                )
                L.d(TAG, "batchNo: $batchNo, add mqtt802Flow_$index")
                batchFlowList.add(monitorMqtt802Flow)
            }
        }
        val batchOtherMap = otherActionResultArray[batchNo]
        if (batchOtherMap != null) {
            val batchOtherActionResults = batchOtherMap.values.toList()
            for ((index, actionResult) in batchOtherActionResults.withIndex()) {
                val otherFlow = otherFlow(
                    executeScene = this@monitorResult, batchNo, actionResult,
                    initialActionResults, isSceneExecuteSuc, completedActionIds
                )
                L.d(TAG, "batchNo: $batchNo, add otherFlow_$index")
                batchFlowList.add(otherFlow)
            }
        }
        val batchDelayMap = delayActionResultArray[batchNo]
        if (batchDelayMap != null) {
            // Delays go to their own list rather than batchFlowList because they must run between
            // batches, not alongside the batch's monitors.
            batchDelayMap.values.toList().forEach { actionResult ->
                val flow = delayFlow(batchNo, actionResult, initialActionResults)
                L.d(TAG, "batchNo: $batchNo, add delayFlow")
                delayFlows.add(flow)
            }
        }

        // flattenMerge collects all flows of the batch at once, capped at DEFAULT_CONCURRENCY, and
        // completes only after every one of them has completed, so the batch ends when its slowest
        // monitor closes.
        if (batchFlowList.size > 1) {
            val mergedFlow = flowOf(*batchFlowList.toTypedArray()).flattenMerge(
                batchFlowList.size.coerceAtMost(DEFAULT_CONCURRENCY)
            )
            mergedFlows.add(mergedFlow)
            L.d(TAG, "batchNo: $batchNo, tidy ${batchFlowList.size} flows into mergedFlows.")
        } else if (batchFlowList.size == 1) {
            mergedFlows.addAll(batchFlowList)
            L.d(TAG, "batchNo: $batchNo, tidy 1 flows into mergedFlows.")
        } else {
            L.e(TAG, "batchNo: $batchNo no batchFlowList need tidy!")
            // The empty flow keeps mergedFlows positions in step with delayFlows so the pairing
            // below picks the right batch.
            if (!hasDelay || batchNo > 0) mergedFlows.add(emptyFlow())
        }
    }

    concatFlows.add(initialStateFlow)
    // Without delays there is only batch 0, so the sequence is the initial snapshot followed by
    // that batch's merged flow.
    if (delayFlows.isEmpty()) {
        val mergedFlow = mergedFlows.getOrNull(0)
        if (mergedFlow != null) {
            concatFlows.add(mergedFlow)
            L.d(TAG, "add mergedFlow to concatFlows, index: 0")
        }
    } else {
        // With delays, each delayFlows[i] is paired with one merged batch; which batch depends on
        // whether batch 0 was left out of mergedFlows.
        delayFlows.forEachIndexed { index, delayFlow ->
            if (hasDelay) {
                concatFlows.add(delayFlow)
                L.d(TAG, "add delayFlow to concatFlows, index: $index")

                val mergedFlow = mergedFlows.getOrNull(index)
                if (mergedFlow != null) {
                    concatFlows.add(mergedFlow)
                    L.d(TAG, "add mergedFlow to concatFlows, index: $index")
                }
            } else {
                // Otherwise mergedFlows[i] is the batch before delay i, and the batch after the
                // last delay is appended at the end. For [A, D0, B] the order becomes initial, A,
                // D0, B.
                val mergedFlow = mergedFlows.getOrNull(index)
                if (mergedFlow != null) {
                    concatFlows.add(mergedFlow)
                    L.d(TAG, "add mergedFlow to concatFlows, index: $index")
                }

                concatFlows.add(delayFlow)
                L.d(TAG, "add delayFlow to concatFlows, index: $index")
                // 添加最后一个 mergedFlow
                if (index == delayFlows.size - 1) {
                    val mergedFlow = mergedFlows.getOrNull(index + 1)
                    if (mergedFlow != null) {
                        concatFlows.add(mergedFlow)
                        L.d(TAG, "add mergedFlow to concatFlows, index: ${index + 1}")
                    }
                }
            }
        }
    }
    // flattenConcat starts each part only after the previous one completes, so a delay's countdown
    // begins only when every monitor of the batch before it has closed, and later batches are not
    // monitored until then.
    return flowOf(*concatFlows.toTypedArray()).flattenConcat()
}

/**
 * Walks the actions in order and files each one under the current batch number in the bucket for
 * its executor, moving to the next batch right after every delay. Each bucket map is copied with
 * toMutableMap, changed and put back. Keys are action ids, so two actions with the same id in the
 * same batch and bucket collapse into the last one. Returns whether the action at position 0 is a
 * delay.
 */
private fun preDeal(
    initialActionResult: List<ActionExecuteResult>,
    deviceActionResultArray: SparseArray<Map<String, ActionExecuteResult>>,
    groupActionResultArray: SparseArray<Map<String, ActionExecuteResult>>,
    smartGuardianActionResultArray: SparseArray<Map<String, ActionExecuteResult>>,
    otherActionResultArray: SparseArray<Map<String, ActionExecuteResult>>,
    delayActionResultArray: SparseArray<Map<String, ActionExecuteResult>>
): Boolean {
    var batchIndex = 0
    var hasDelay = false
    initialActionResult.forEachIndexed { index, actionResult ->
        val action = actionResult.action
        // The branches are tried in order, so membership in deviceTypeActionArray wins over the
        // named executors below.
        when (action.actionExecutor) {
            in deviceTypeActionArray -> {
                val map =
                    (deviceActionResultArray[batchIndex] ?: mutableMapOf()).toMutableMap()
                        .apply {
                            this[action.id] = actionResult
                        }
                deviceActionResultArray.put(batchIndex, map)
            }

            "deviceGroupDpIssue" -> {
                val map =
                    (groupActionResultArray[batchIndex] ?: mutableMapOf()).toMutableMap()
                        .apply {
                            this[action.id] = actionResult
                        }
                groupActionResultArray.put(batchIndex, map)
            }

            "delay" -> {
                // hasDelay can become true only at index 0 and never turns back to false.
                if (!hasDelay) hasDelay = index == 0 // 第 0 个 action 就是 delay，没有实质的动作
                // 如果是 delay 动作
                val map =
                    (delayActionResultArray[batchIndex] ?: mutableMapOf()).toMutableMap()
                        .apply {
                            this[action.id] = actionResult
                        }
                delayActionResultArray.put(batchIndex, map)

                batchIndex++  // delay 动作是分批次的临界点，所以需要把 batchIndex 加1
            }

            "armedState" -> {
                // 智能守护
                val map =
                    (smartGuardianActionResultArray[batchIndex] ?: mutableMapOf()).toMutableMap()
                        .apply {
                            this[action.id] = actionResult
                        }
                smartGuardianActionResultArray.put(batchIndex, map)
            }

            else -> {
                // 其他
                val map =
                    (otherActionResultArray[batchIndex] ?: mutableMapOf()).toMutableMap()
                        .apply {
                            this[action.id] = actionResult
                        }
                otherActionResultArray.put(batchIndex, map)
            }
        }
    }
    return hasDelay
}

/**
 * Treats the action as successful as soon as the flow is collected, without waiting for any
 * report: it writes SUCCESS into the shared list, emits a snapshot and then sends the per-action
 * analysis. Because the work runs on collection, the status changes only when this action's batch
 * is reached in the sequence.
 */
private fun otherFlow(
    executeScene: ExecuteScene,
    batchNo: Int,
    actionResult: ActionExecuteResult,
    initialActionResults: MutableList<ActionExecuteResult>,
    isSceneExecuteSuc: AtomicBoolean,
    completedActionIds: MutableSet<String>,
): Flow<List<ActionExecuteResult>> {
    return flow {
        val updatedActionResult = updateInitialActionResult(
            executeScene, initialActionResults, actionResult, batchNo,
            EXECUTE_ACTION_RESULT_SUCCESS, isSceneExecuteSuc, completedActionIds
        )
        L.i(TAG, "other{batchNo: $batchNo} otherFlow send data.")
        emit(initialActionResults.toMutableList())
        ExecuteAnalysisUtil.analysisActionExecuteResult(
            executeScene.sceneId,
            updatedActionResult.action,
            executeScene.gwId.isNullOrEmpty().not(),
            updatedActionResult.executeStatus
        )
    }
}

/**
 * Marks every action after this delay as under delay, emits the snapshot, then suspends for the
 * configured time; since this flow sits between two batches in the concatenation, the suspension
 * holds back the next batch.
 */
private fun delayFlow(
    batchNo: Int,
    actionResult: ActionExecuteResult,
    initialActionResults: MutableList<ActionExecuteResult>
): Flow<List<ActionExecuteResult>> {
    return flow<List<ActionExecuteResult>> {
        val action = actionResult.action
        // Missing or non-integer minutes or seconds count as 0, so a delay with neither waits 0
        // ms. Example: minutes 1 and seconds 30 give 90 seconds, which is 90000 ms.
        val minutes = action.executorProperty["minutes"]
            ?.toString()?.toIntOrNull() ?: 0
        val seconds = action.executorProperty["seconds"]
            ?.toString()?.toIntOrNull() ?: 0
        val totalSecond = minutes * 60 + seconds
        val totalSecondMillis = (totalSecond * 1000).toLong()

        // Position of this delay in the list; it stays -1 until the loop reaches the delay, and
        // with repeated ids it ends at the last match.
        var delayUnderIndex = -1
        initialActionResults.forEachIndexed { index, initialActionResult ->
            if (initialActionResult.action.id == actionResult.action.id) {
                delayUnderIndex = index
            }
            // Only entries after the delay are replaced, with underDelay true and status DELAY,
            // including later delays and actions of later batches; the delay entry itself keeps
            // its status. Later status updates keep the underDelay value set here.
            if (delayUnderIndex in 0 until index) {
                initialActionResults.synchronizedSet(
                    index, ActionExecuteResult(
                        true,
                        initialActionResult.action,
                        EXECUTE_ACTION_RESULT_DELAY
                    )
                )
            }
        }
        L.i(TAG, "delay{batchNo: $batchNo} delayFlow send new data.")
        emit(initialActionResults.toMutableList())
        kotlinx.coroutines.delay(totalSecondMillis)

    }
}

/**
 * Monitors all device actions of one batch through a single callback flow. It first settles what
 * it can without waiting: missing devices become REMOVE, offline devices OFFLINE, and virtual
 * devices, irIssueVii actions and online devices passing either SceneLibDeviceUtil check become
 * SUCCESS, while the rest stay in onListenList. If anything was settled it sends a snapshot, and
 * if everything was, it closes at once. Otherwise it starts a repeating timeout task and a global
 * device listener that share the same lists, timer and producer scope.
 */
private fun batchMonitorDeviceChangeFlow(
    executeScene: ExecuteScene,
    batchNo: Int,
    batchActionResults: List<ActionExecuteResult>,
    actionId2ActionResultMap: Map<String, ActionExecuteResult>,
    initialActionResults: MutableList<ActionExecuteResult>,
    isSceneExecuteSuc: AtomicBoolean,
    completedActionIds: MutableSet<String>
): Flow<List<ActionExecuteResult>> {
    return callbackFlow {
        // 设备是功能点是否都下发成功
        val actionEntry = linkedMapOf<String, Set<String>>()
        // key是actionId，value是entityId
        val actionIdEntityIdMap = mutableMapOf<String, String>()
        // 设备移除列表
        val removeActionList = mutableListOf<ActionExecuteResult>()
        // 设备离线列表
        val offLineActionList = mutableListOf<ActionExecuteResult>()
        // 直接判定成功的列表
        val sucActionList = mutableListOf<ActionExecuteResult>()
        // 待监听列表
        val onListenList = mutableListOf<ActionExecuteResult>()
        // 待监听列表
        onListenList.addAll(batchActionResults)
        // 已确定结果的 actionId 集合
        val onListenActionIdList = mutableSetOf<String>()

        // onEach serves only as iteration here; the returned list is ignored.
        batchActionResults.onEach { actionResult ->
            val entityId = actionResult.action.entityId
            val actionId = actionResult.action.id

            actionIdEntityIdMap[actionId] = entityId

            // No device for the entity ends the action as REMOVE at once.
            val bleDeviceBean = DeviceUtil.getDevice(entityId)
            if (bleDeviceBean == null) {
                removeActionList.add(actionResult)
                onListenList.remove(actionResult)
                val updatedActionResult = updateInitialActionResult(
                    executeScene, initialActionResults, actionResult, batchNo,
                    EXECUTE_ACTION_RESULT_REMOVE, isSceneExecuteSuc, completedActionIds
                )
                onListenActionIdList.add(actionResult.action.id)
                ExecuteAnalysisUtil.analysisActionExecuteResult(
                    executeScene.sceneId,
                    updatedActionResult.action,
                    executeScene.gwId.isNullOrEmpty().not(),
                    updatedActionResult.executeStatus
                )
            }

            // With a null device the comparison is null == false, which is false, so a removed
            // device is not also marked offline.
            if (bleDeviceBean?.isOnline == false) {
                //设备是否离线，这里应该是都下发失败
                offLineActionList.add(actionResult)
                onListenList.remove(actionResult)
                val updatedActionResult = updateInitialActionResult(
                    executeScene, initialActionResults, actionResult, batchNo,
                    EXECUTE_ACTION_RESULT_OFFLINE, isSceneExecuteSuc, completedActionIds
                )
                onListenActionIdList.add(actionResult.action.id)
                ExecuteAnalysisUtil.analysisActionExecuteResult(
                    executeScene.sceneId,
                    updatedActionResult.action,
                    executeScene.gwId.isNullOrEmpty().not(),
                    updatedActionResult.executeStatus
                )
            }

            val actionExecutorProperty = actionResult.action.executorProperty
            var hasOnListenChange = false
            if (actionExecutorProperty != null) {
                // Both calls return a pair whose first value decides whether all property keys are
                // watched; otherwise keys found in the second value of the mode-state pair are
                // left out.
                val allModeStateResultPair = SceneLibDeviceUtil.isAllModeWR(entityId, actionExecutorProperty)
                val deviceDpOkResultPair = SceneLibDeviceUtil.isAllDeviceDpOk(entityId, actionExecutorProperty)

                val allOnListenResult = LinkedHashMap<String, Any?>()
                actionExecutorProperty.forEach { (key, value) ->
                    if (!allModeStateResultPair.second.containsKey(key)) {
                        allOnListenResult[key] = value
                    }
                }
                // actionEntry is keyed by entity, so this assignment replaces any set left by an
                // earlier action on the same entity in this batch.
                actionEntry[entityId] = allOnListenResult.keys

                // mode_state 中包含了所有的 actionExecutorProperty，这里表示所有的功能点都监听
                if (allModeStateResultPair.first) {
                    actionEntry[entityId] = actionExecutorProperty.keys
                }

                val onListenResult = LinkedHashMap<String, Any?>()
                if (deviceDpOkResultPair.first) {
                    onListenResult.putAll(actionExecutorProperty)
                } else {
                    onListenResult.putAll(allOnListenResult)
                }

                // Net effect: if either check's first value is true the entity watches every
                // property key, otherwise only the keys missing from the mode-state map. Example:
                // keys 1, 2, 3 with 3 in that map give {1, 2}, or {1, 2, 3} when a check passes.
                val set = actionEntry[entityId]?.toMutableSet() ?: linkedSetOf()
                set.addAll(onListenResult.keys)
                actionEntry[entityId] = set

                hasOnListenChange = allModeStateResultPair.first || deviceDpOkResultPair.first
            }

            val linkage = actionResult.action.actionExecutor == "irIssueVii"
            val shouldShowSuc = bleDeviceBean?.isVirtual ?: false
            // Requires the device to be online and either check to pass; such actions are settled
            // as SUCCESS here as well, so only the remaining ones reach the listener.
            val onListenChange = bleDeviceBean?.isOnline == true && hasOnListenChange
            // Virtual devices and irIssueVii actions count as successful without waiting, unless
            // already marked removed or offline.
            val isChangeCurrStatus = (shouldShowSuc || onListenChange || linkage) &&
                actionResult.action.id !in onListenActionIdList
            if (isChangeCurrStatus) {
                sucActionList.add(actionResult)
                onListenList.remove(actionResult)
                val updatedActionResult = updateInitialActionResult(
                    executeScene, initialActionResults, actionResult, batchNo,
                    EXECUTE_ACTION_RESULT_SUCCESS, isSceneExecuteSuc, completedActionIds
                )
                onListenActionIdList.add(actionResult.action.id)
                ExecuteAnalysisUtil.analysisActionExecuteResult(
                    executeScene.sceneId,
                    updatedActionResult.action,
                    executeScene.gwId.isNullOrEmpty().not(),
                    updatedActionResult.executeStatus
                )
            }
        }

        // One snapshot covers every action settled above; a failed trySend is not retried and the
        // flow goes on.
        if (removeActionList.isNotEmpty() || offLineActionList.isNotEmpty() || sucActionList.isNotEmpty()) {
            L.i(TAG, "batchDevice{batchNo: $batchNo} send new data pre.")
            trySend(initialActionResults.toMutableList()).let { result ->
                if (result.isFailure) {
                    val t = result.exceptionOrNull()
                    L.e(
                        TAG,
                        "batchDevice{batchNo: $batchNo} Downstream has been cancelled or failed, pre t: ${t?.message}"
                    )
                }
            }
        }

        // Both sides count distinct action ids of the batch, so equality means nothing is left to
        // watch, and the flow closes before any timer or listener exists.
        if (onListenActionIdList.size == batchActionResults.size) {
            L.e(TAG, "batchDevice{batchNo: $batchNo} complete pre.")
            close()
            return@callbackFlow
        }

        // 创建定时器
        val timer = Timer()

        // 定时任务，每10秒执行一次
        timer.schedule(
            batchDeviceTimeoutTask(
                timer, onListenList, batchNo, this,
                initialActionResults, executeScene, isSceneExecuteSuc, completedActionIds
            ),
            MONITOR_TIMEOUT_MILLIS, MONITOR_TIMEOUT_MILLIS
        )

        // 设备状态变化的回调
        val deviceListener = batchDeviceChangeListener(
            actionIdEntityIdMap, actionEntry, onListenActionIdList, batchActionResults,
            batchNo, timer, this, actionId2ActionResultMap, onListenList, executeScene,
            initialActionResults, isSceneExecuteSuc, completedActionIds
        )

        // When the plugin or its eventCenter is null, no listener is registered and only the
        // already scheduled timer task keeps running.
        val bleDevicePlugin = PluginManager.service(IThingDevicePlugin::class.java)
        bleDevicePlugin?.eventCenter?.registerGlobalDevListener(deviceListener)
        L.i(TAG, "batchDevice{batchNo: $batchNo} registerGlobalDevListener.")

        // awaitClose keeps the producer alive until the channel is closed or the collector is
        // cancelled, then hands the listener to batchDeviceChangeRelease.
        awaitClose {
            batchDeviceChangeRelease(bleDevicePlugin, deviceListener, batchNo)
        }
    }.catch {
        L.e(TAG, "batchDevice{batchNo: $batchNo} batchDeviceChangeFlow cancelled: $it")
    }
}

/**
 * 监听设备组状态
 */
private fun monitorGroupChangeFlow(
    executeScene: ExecuteScene,
    batchNo: Int,
    actionResult: ActionExecuteResult,
    initialActionResults: MutableList<ActionExecuteResult>,
    isSceneExecuteSuc: AtomicBoolean,
    completedActionIds: MutableSet<String>,
): Flow<List<ActionExecuteResult>> {
    // Settles the group action at once when its group is missing (REMOVE) or has no devices
    // (SUCCESS), sending a snapshot and closing. Otherwise it keeps the channel open with a
    // repeating timeout task and a group listener registered under the group's id, both sharing
    // groupBeanRef and the producer scope.
    return callbackFlow {

        val action = actionResult.action
        // The group is held in a Ref so the timer task, the listener and groupChangeRelease all
        // read the same reference.
        val groupBeanRef = Ref.ObjectRef<GroupBean?>()
        // Only deviceGroupDpIssue actions look up a group; preDeal routes nothing else here, and
        // any other executor would be treated as removed. entityId is turned into a number with
        // NumberUtils.toLong for the lookup.
        if (action.actionExecutor == "deviceGroupDpIssue") {
            groupBeanRef.element = DeviceUtil.getGroupDevice(NumberUtils.toLong(action.entityId))
        }
        val groupBean: GroupBean? = groupBeanRef.element

        if (groupBean == null) {
            val updatedActionResult = updateInitialActionResult(
                executeScene, initialActionResults, actionResult,
                batchNo, EXECUTE_ACTION_RESULT_REMOVE, isSceneExecuteSuc, completedActionIds
            )
            trySend(initialActionResults.toMutableList()).let { result ->
                if (result.isFailure) {
                    val t = result.exceptionOrNull()
                    L.e(
                        TAG,
                        "group{batchNo: $batchNo}: null Downstream has been cancelled or failed, t: ${t?.message}"
                    )
                }
            }
            ExecuteAnalysisUtil.analysisActionExecuteResult(
                executeScene.sceneId,
                updatedActionResult.action,
                executeScene.gwId.isNullOrEmpty().not(),
                updatedActionResult.executeStatus
            )
            close()
            return@callbackFlow
        }

        // 已完成指令下发: a group without devices has no report to wait for
        if (groupBean.deviceNum <= 0) {
            val updatedActionResult = updateInitialActionResult(
                executeScene, initialActionResults, actionResult, batchNo,
                EXECUTE_ACTION_RESULT_SUCCESS, isSceneExecuteSuc, completedActionIds
            )
            trySend(initialActionResults.toMutableList()).let { result ->
                if (result.isFailure) {
                    val t = result.exceptionOrNull()
                    L.e(
                        TAG,
                        "group{batchNo: $batchNo}: ${groupBean.id} Downstream has been cancelled or failed, t: ${t?.message}"
                    )
                }
            }
            ExecuteAnalysisUtil.analysisActionExecuteResult(
                executeScene.sceneId,
                updatedActionResult.action,
                executeScene.gwId.isNullOrEmpty().not(),
                updatedActionResult.executeStatus
            )
            close()
            return@callbackFlow
        }

        val timer = Timer()

        // 定时任务，每10秒执行一次
        timer.schedule(
            groupChangeTimeoutTask(
                timer, executeScene, initialActionResults, actionResult,
                batchNo, isSceneExecuteSuc, completedActionIds, groupBeanRef, this
            ),
            MONITOR_TIMEOUT_MILLIS, MONITOR_TIMEOUT_MILLIS
        )

        // 已经完成指令下发的设备
        val dataIds = mutableSetOf<String>()

        val onListenerGroup = groupChangeListener(
            groupBeanRef, action, dataIds,
            timer, executeScene, initialActionResults, actionResult,
            batchNo, isSceneExecuteSuc, completedActionIds, this
        )
        DeviceUtil.sceneService.executeService()
            .registerGroupListener(groupBean.id, onListenerGroup)
        L.i(
            TAG,
            "groupId{batchNo: $batchNo}: ${groupBean.id} registerGroupListener."
        )

        // groupChangeRelease gets the same Ref, so it sees the group found above.
        awaitClose {
            groupChangeRelease(groupBeanRef, batchNo)
        }
    }.catch {
        L.e(
            TAG,
            "actionId{batchNo: $batchNo}: ${actionResult.action.id} GroupChangeFlow cancelled: $it"
        )
    }
}

/**
 * Waits for a protocol 802 message on the retain channel that confirms the armedState action's
 * mode; messages that do not match are ignored and the repeating timeout task keeps running. A
 * match cancels the timer, writes SUCCESS, sends a snapshot and the per-action analysis, and
 * closes the channel.
 */
private fun monitorMqtt802Flow(
    executeScene: ExecuteScene,
    batchNo: Int,
    actionResult: ActionExecuteResult,
    initialActionResults: MutableList<ActionExecuteResult>,
    isSceneExecuteSuc: AtomicBoolean,
    completedActionIds: MutableSet<String>,
): Flow<List<ActionExecuteResult>> {
    return callbackFlow {

        val action = actionResult.action

        val timer = Timer()

        // 定时任务，每10秒执行一次
        timer.schedule(
            mqtt802TimeoutTask(
                timer, executeScene, initialActionResults, actionResult,
                batchNo, isSceneExecuteSuc, completedActionIds, this
            ),
            MONITOR_TIMEOUT_MILLIS, MONITOR_TIMEOUT_MILLIS
        )

        val listener = IThingMqttRetainChannelListener { bean ->
            L.d(TAG, "id: ${bean?.dataId}, fromCloud: ${bean?.isFromCloud}, data: ${bean?.data}")

            if (bean?.protocol == 802) {
                L.i(TAG, "smartGuardian{batchNo: $batchNo} receive protocol: 802")
                // The payload is read from data.data; if any level is missing, every check below
                // fails.
                val jsonObject = bean.data?.getJSONObject("data")?.getJSONObject("data")
                // mode may arrive as a string or an integer; an integer 2 becomes "2", and a value
                // that is neither becomes "-1".
                var mode = jsonObject?.get("mode") as? String ?: ""
                if (mode.isEmpty()) {
                    mode = (jsonObject?.get("mode") as? Int
                        ?: -1).toString()
                }
                val armedIsSuccess = (jsonObject?.get("status") as? Int)?.let { it == 1 } ?: false
                val armedType = jsonObject?.getString("type") ?: ""
                //布防状态要和预设值一致
                val modeSuccess = mode == (action.executorProperty?.get("mode") as? String ?: "") && mode.isNotEmpty()
                val armedSuccess = modeSuccess && armedIsSuccess  && "AUTOMATIC_STATE_NOTICE" == armedType
                L.i(TAG, "smartGuardian{batchNo: $batchNo} monitorMqtt802 isSuccess: $armedSuccess.")
                if (armedSuccess) {
                    timer.cancel()
                    val updatedActionResult = updateInitialActionResult(
                        executeScene, initialActionResults, actionResult,
                        batchNo, EXECUTE_ACTION_RESULT_SUCCESS, isSceneExecuteSuc,completedActionIds
                    )
                    L.i(TAG, "smartGuardian{batchNo: $batchNo} Mqtt802Flow send new data.")
                    trySend(initialActionResults.toMutableList()).let { result ->
                        if (result.isFailure) {
                            val t = result.exceptionOrNull()
                            L.e(
                                TAG,
                                "smartGuardian{batchNo: $batchNo} Downstream has been cancelled or failed, t: ${t?.message}"
                            )
                        }
                    }
                    ExecuteAnalysisUtil.analysisActionExecuteResult(
                        executeScene.sceneId,
                        updatedActionResult.action,
                        executeScene.gwId.isNullOrEmpty().not(),
                        updatedActionResult.executeStatus
                    )
                    close()
                }
            }
        }

        // With no channel instance nothing is registered and only the timer task runs.
        getMqttChannelInstance()?.registerMqttRetainChannelListener(listener)
        L.i(TAG, "smartGuardian{batchNo: $batchNo} start monitorMqtt802 for: ${action.actionDisplayNew}-${action.entityName}")

        awaitClose {
            mqtt802Release(listener, batchNo)
        }
    }.catch {
        L.e(
            TAG,
            "actionId{batchNo: $batchNo}: ${actionResult.action.id} Mqtt802Flow cancelled: $it"
        )
    }
}

/**
 * Writes the new status into the first list entry with the same action id, keeping its underDelay,
 * and records the id as completed; if no entry matches, the input comes back unchanged and nothing
 * is recorded. It then sends the scene success analysis on the first SUCCESS from any monitor, and
 * once completed ids cover all non-delay actions, sends the failure analysis if nothing succeeded
 * and clears the analysis cache.
 */
internal fun updateInitialActionResult(
    executeScene: ExecuteScene,
    initialActionResults: MutableList<ActionExecuteResult>,
    actionResult: ActionExecuteResult,
    batchNo: Int,
    executeStatus: ActionExecuteStatus,
    isSceneExecuteSuc: AtomicBoolean,
    completedActionIds: MutableSet<String>
): ActionExecuteResult {
    var updatedActionResult = actionResult
    // The labelled run lets return@breaking stop forEachIndexed at the first match.
    run breaking@{
        initialActionResults.forEachIndexed { index, initialActionResult ->
            if (actionResult.action.id == initialActionResult.action.id) {
                L.i(
                    TAG,
                    "actionId{batchNo: $batchNo}: ${initialActionResult.action.id} update to ${executeStatus.name}"
                )
                updatedActionResult = ActionExecuteResult(
                    initialActionResult.underDelay,
                    initialActionResult.action,
                    executeStatus
                )
                initialActionResults.synchronizedSet(index, updatedActionResult)
                // A set, so repeated updates for the same action do not raise the completion
                // count.
                completedActionIds.add(initialActionResult.action.id)
                return@breaking
            }
        }
    }

    // compareAndSet lets exactly one caller, across all concurrent monitors, send the success
    // report.
    if (updatedActionResult.executeStatus == EXECUTE_ACTION_RESULT_SUCCESS && isSceneExecuteSuc.compareAndSet(false, true)) {
        L.i(TAG, "sceneId: ${executeScene.sceneId} isSceneExecuteSuc: true")
        ExecuteAnalysisUtil.analysisExecuteResult(executeScene.sceneId, true, executeScene.gwId.isNullOrEmpty().not())
    }

    // Delays never pass through here, so they are left out of the count. Example: three device
    // actions and one delay finish when the third distinct id is recorded, as 3 <= 3. Because the
    // set is never cleared, the condition stays true and this branch runs again on every later
    // call.
    if (initialActionResults.count { it.action.actionExecutor != "delay" } <= completedActionIds.size) {
        L.i(TAG, "sceneId: ${executeScene.sceneId} execute complete. isSceneExecuteSuc: ${isSceneExecuteSuc.get()}")
        if (isSceneExecuteSuc.get().not()) {
            ExecuteAnalysisUtil.analysisExecuteResult(executeScene.sceneId, false, executeScene.gwId.isNullOrEmpty().not())
        }
        ExecuteAnalysisUtil.clearDataCache()
    }
    return updatedActionResult
}

/**
 * The copy means later writes to the shared list do not change what this emission carries.
 */
private fun getInitialStateFlow(initialActionResult: MutableList<ActionExecuteResult>): Flow<List<ActionExecuteResult>> {
    return flow {
        emit(initialActionResult.toMutableList())
    }
}

/**
 * Null when the device plugin service is not available; callers then skip registration.
 */
internal fun getMqttChannelInstance(): IThingMqttChannel? {
    val bleDevicePlugin = PluginManager.service(IThingDevicePlugin::class.java)
    return bleDevicePlugin?.mqttChannelInstance
}

/**
 * 解析 dpStr，返回其中同时存在于 executorProperty 的 dp key
 */
internal fun dpCmdExecuteSucSet(dpStr: String, executorProperty: Map<String, Any>): Set<String> {
    // Invalid JSON is caught and yields an empty result instead of an exception. Example: dpStr
    // {"1":true,"2":5} with property keys 1 and 3 returns {"1"}.
    val parseDpFields = try {
        val typeRef = object : TypeReference<LinkedHashMap<String, Any>>() {}
        JSON.parseObject(dpStr, typeRef)
    } catch (e: Exception) {
        L.e(TAG, "dpStr parse2Object failed.")
        null
    }
    val dpFieldsIntersect = mutableSetOf<String>()
    parseDpFields?.forEach { (key, _) ->
        if (executorProperty.containsKey(key)) {
            dpFieldsIntersect.add(key)
        }
    }
    return dpFieldsIntersect
}

/**
 * Unregisters the listener that matches the action's executor: device actions by mesh kind,
 * BlueMesh and SigMesh by meshId and the rest by devId, and group actions by numeric group id. A
 * null entityId or unknown device releases nothing, as does any other executor.
 */
fun SceneAction.releaseMonitor() {
    when (actionExecutor) {
        in deviceTypeActionArray -> {
            val bleDevice = entityId?.let { DeviceUtil.getDevice(it) }
            if (bleDevice != null) {
                if (bleDevice.isBlueMesh) {
                    releaseMeshMonitor(bleDevice.meshId)
                } else if (bleDevice.isSigMesh) {
                    releaseSigMeshMonitor(bleDevice.meshId)
                } else {
                    releaseDeviceMonitor(bleDevice.devId)
                }
            }
        }

        "deviceGroupDpIssue" -> {
            releaseGroupMonitor(NumberUtils.toLong(entityId))
        }
    }
}

private fun releaseDeviceMonitor(deviceId: String) {
    DeviceUtil.sceneService.executeService().unRegisterDevListener(deviceId)
}

private fun releaseMeshMonitor(meshId: String) {
    DeviceUtil.sceneService.executeService().unRegisterMeshDevListener(meshId)
}

private fun releaseSigMeshMonitor(meshId: String) {
    DeviceUtil.sceneService.executeService().unRegisterSigMeshDevListener(meshId)
}

internal fun releaseGroupMonitor(groupId: Long) {
    DeviceUtil.sceneService.executeService().unRegisterGroupListener(groupId)
}

/**
 * Reads under the same global lock as synchronizedSet, so a read never interleaves with a write
 * made through it.
 */
fun List<ActionExecuteResult>.synchronizedGet(index: Int): ActionExecuteResult {
    return lock.withLock {
        get(index)
    }
}

/**
 * Every write to a result list in this file goes through here, under the shared lock.
 */
fun MutableList<ActionExecuteResult>.synchronizedSet(index: Int, value: ActionExecuteResult) {
    lock.withLock {
        set(index, value)
    }
}
