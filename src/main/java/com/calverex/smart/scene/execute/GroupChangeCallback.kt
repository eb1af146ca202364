/*
 * Collects the data points a group reports for a group action and, once every key of the action's
 * executor property has been seen, finishes that action. On finishing it cancels the timer, marks
 * the action successful in the shared result list, sends a copy of that list downstream, records
 * analytics and closes the producer channel. The set of reported ids lives outside the callback,
 * so it builds up over several calls.
 */
package com.calverex.smart.scene.execute

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.scene.execute.model.ActionExecuteResult
import com.calverex.smart.scene.execute.model.ActionExecuteStatus
import com.calverex.smart.scene.execute.model.ExecuteScene
import com.calverex.smart.scene.model.action.SceneAction
import com.calverex.smart.sdk.bean.GroupBean
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.onFailure
import java.util.Timer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Completes the group action once every dp of the action has been reported by the group.
 * The group is read on each call, as it may be replaced after the callback was created.
 */
internal class GroupChangeCallback constructor(
    private val groupDevice: () -> GroupBean,
    private val action: SceneAction,
    private val sucDpIdSet: MutableSet<String>,
    private val timer: Timer,
    private val executeScene: ExecuteScene,
    private val initialActionResults: MutableList<ActionExecuteResult>,
    private val actionResult: ActionExecuteResult,
    private val batchNo: Int,
    private val isSceneExecuteSuc: AtomicBoolean,
    private val updatedActionExecuteResults: MutableSet<String>,
    private val channelScope: ProducerScope<List<ActionExecuteResult>>
) : (Long, String?) -> Unit {
    override fun invoke(groupId: Long, dpStr: String?) {
        if (dpStr == null) {
            return
        }
        // Reports from any other group are ignored, and the group id is compared on each call.
        if (groupId != groupDevice().id) {
            return
        }
        if (action.executorProperty != null) {
            val dpSet = dpCmdExecuteSucSet(dpStr, action.executorProperty)
            if (!dpSet.isNullOrEmpty()) {
                // Ids are added to the shared set, so the action can finish even when the group
                // reports its data points across several messages.
                sucDpIdSet.addAll(dpSet)
            }
        }
        // containsAll is true once every key is present, so an empty executor property finishes
        // the action on the first report from this group.
        if (sucDpIdSet.containsAll(action.executorProperty.keys)) {
            // Cancelling the timer drops its scheduled tasks, so no pending task on it can run
            // after the success.
            timer.cancel()
            val updatedResult = updateInitialActionResult(
                executeScene,
                initialActionResults,
                actionResult,
                batchNo,
                ActionExecuteStatus.EXECUTE_ACTION_RESULT_SUCCESS,
                isSceneExecuteSuc,
                updatedActionExecuteResults
            )
            L.i("ExecuteScene.execute", "groupId{batchNo: ${batchNo}}: ${groupId} GroupChangeFlow send new data.")
            // A copy is sent so later changes to the shared list do not alter what the collector
            // got. trySend does not suspend, and a failure is only logged.
            channelScope.trySend(initialActionResults.toMutableList()).onFailure {
                L.e("ExecuteScene.execute", "group{batchNo: ${batchNo}}: ${groupDevice().id} Downstream has been cancelled or failed, t: ${it?.message}")
            }
            val gwId = executeScene.gwId
            ExecuteAnalysisUtil.analysisActionExecuteResult(
                executeScene.sceneId,
                updatedResult.action,
                !gwId.isNullOrEmpty(),
                updatedResult.executeStatus
            )
            L.e("ExecuteScene.execute", "groupId{batchNo: ${batchNo}}: ${groupId} GroupListener complete.")
            // Closing the channel ends the flow normally after this final emission.
            channelScope.channel.close()
        }
    }
}
