/*
 * Listens to device data-point reports for one batch of scene actions and turns confirmed reports
 * into success results sent on a producer channel. Each report is checked against every action
 * mapped to the reporting device. The first matching action that is not yet complete is marked
 * successful, removed from the timeout list, recorded as complete, and a snapshot of the results
 * list is sent. The maps, sets and lists passed in are mutated in place and shared with the
 * caller. Once every batch action is recorded as complete, the timer is cancelled and the channel
 * closed.
 */
package com.calverex.smart.scene.execute

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.scene.execute.model.ActionExecuteResult
import com.calverex.smart.scene.execute.model.ActionExecuteStatus
import com.calverex.smart.scene.execute.model.ExecuteScene
import com.calverex.smart.sdk.api.IDevListener
import java.util.Timer
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.channels.ProducerScope

class BatchDevListener(
    private val actionId2DevMap: Map<String, String>,
    private val devId2SucDpIdsMap: MutableMap<String, Set<String>>,
    private val completeActionResults: MutableSet<String>,
    private val batchActionResults: List<ActionExecuteResult>,
    private val batchNo: Int,
    private val timer: Timer,
    private val producerScope: ProducerScope<List<ActionExecuteResult>>,
    private val actionId2ActionResultMap: Map<String, ActionExecuteResult>,
    private val timeoutActions: MutableList<ActionExecuteResult>,
    private val scene: ExecuteScene,
    private val initialActionResults: MutableList<ActionExecuteResult>,
    private val isSceneExecuteSuc: AtomicBoolean,
    private val updatedActionExecuteResults: MutableSet<String>
) : IDevListener {
    override fun onDpUpdate(devId: String?, dpStr: String?) {
        L.d("ExecuteScene.execute", "onDpUpdate, devId: $devId, dpStr: $dpStr")
        //devId 满足要求
        if (devId == null || !actionId2DevMap.values.contains(devId)) {
            return
        }

        // A null dpStr skips everything here, including the completion check at the end.
        dpStr?.run {
            //当前设备执行成功的dpId集合，包括之前的
            val currentDevSucDpIds = devId2SucDpIdsMap[devId].orEmpty().toMutableSet()

            //actionId为同一个devId的actionItem
            val currentActionId2DevMap =
                actionId2DevMap.filterValues { devId == it }

            //当前devId下，actionId2DevMap中dp点执行成功的actionIds
            val sucActionIds =  mutableMapOf<String,String>()
            // Every action on this device is checked against the same report, and sucActionIds
            // keeps the ones judged successful.
            currentActionId2DevMap.entries.forEach { currentItem ->

                val actionResult = actionId2ActionResultMap[currentItem.key]
                val executorProperties = actionResult?.action?.executorProperty

                // The keys of the executor property are the dp ids the action sets. The action
                // counts as successful only when this single report carries all of them. For
                // example, with keys {1,2}, dp 1 reported earlier and this report holding only dp
                // 2, the result is false. An action with no executor property counts as
                // successful.
                val currentResult = executorProperties?.run {
                    //当前DP上报执行成功的dps
                    val dpCmdExecuteSucSet = dpCmdExecuteSucSet(dpStr, this)
                    if (dpCmdExecuteSucSet.isNotEmpty()) {
                        //添加进本设备执行成功的dps集合中
                        currentDevSucDpIds.addAll(dpCmdExecuteSucSet)
                        // Writing back to the shared map lets later reports, and other actions of
                        // the same device, see the accumulated dp ids.
                        devId2SucDpIdsMap[devId] = currentDevSucDpIds
                    }
                    //执行成功
                    val executeSuc =  devId2SucDpIdsMap[devId]?.containsAll(keys) ?: false
                    L.d(
                        "ExecuteScene.execute",
                        "actionId{batchNo: $batchNo, devId: $devId}: ${currentItem.key} execute suc? $executeSuc"
                    )
                    executeSuc && dpCmdExecuteSucSet.containsAll(keys.toList())
                }  ?: true
                if(currentResult){
                    sucActionIds[currentItem.key] = currentItem.value
                }
            }

            // At most one action is completed per call: the first successful one whose id is not
            // yet in completeActionResults. An action with no result entry is not eligible.
            val action = sucActionIds.entries.firstOrNull {
                actionId2ActionResultMap[it.key]?.let { r -> r.action.id !in completeActionResults } ?: false
            }

            //actions执行成功
            action?.run {
                actionId2ActionResultMap[key]?.let {
                    //从超时的executeActionResults中移除该Action
                    timeoutActions.remove(it)
                    //执行成功的Action结果
                    val newItem = updateInitialActionResult(
                        scene,
                        initialActionResults,
                        it,
                        batchNo,
                        ActionExecuteStatus.EXECUTE_ACTION_RESULT_SUCCESS,
                        isSceneExecuteSuc,
                        updatedActionExecuteResults
                    )

                    //记录已完成的actionId
                    completeActionResults.add(it.action.id)

                    ExecuteAnalysisUtil.analysisActionExecuteResult(
                        scene.sceneId,
                        newItem.action,
                        !scene.gwId.isNullOrEmpty(),
                        newItem.executeStatus
                    )
                    L.i(
                        "ExecuteScene.execute",
                        "batchDevice{batchNo: $batchNo} batchDeviceChangeFlow send new data."
                    )
                    //回调给上游
                    //拷贝一份，确保被修改的对象地址不同，否则DiffUtil不生效
                    val copyInitialActionResults =
                        initialActionResults.map { it }
                    // trySend does not suspend. On failure the result is only logged, and the
                    // state changes made above remain in place.
                    val newResult = producerScope.trySend(copyInitialActionResults)
                    if (newResult.isFailure) {
                        val t = newResult.exceptionOrNull()
                        L.e(
                            "ExecuteScene.execute",
                            "batchDevice{batchNo: $batchNo} Downstream has been cancelled or failed, t: ${t?.message}"
                        )
                    }
                }
            }


            //所有设备的DP点都执行完成
            if (completeActionResults.size == batchActionResults.size) {
                // The batch is finished when the number of recorded ids equals the number of batch
                // results. Cancelling the timer stops the pending timeout task, and closing the
                // channel ends the producer.
                L.e(
                    "ExecuteScene.execute",
                    "batchDevice{batchNo: $batchNo} GlobalDevListener complete."
                )
                //取消超时计时
                timer.cancel()
                producerScope.channel.close()
            }

        }
    }


    /**
     * Only data-point updates drive the batch, so device info, removal, online and network status
     * callbacks do nothing.
     */
    override fun onDevInfoUpdate(devId: String?) {}

    override fun onRemoved(devId: String?) {}

    override fun onStatusChanged(devId: String?, online: Boolean) {}

    override fun onNetworkStatusChanged(devId: String?, status: Boolean) {}
}
