/*
 * Timer task for an action that got no result in time. It cancels its own timer, marks the action
 * timed out in the shared result list and sends a copy of that list downstream. It then records
 * analytics and cancels the producer scope. It shares the result list, success flag and updated-id
 * set with the result update helper.
 */
package com.calverex.smart.scene.execute

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.scene.execute.model.ActionExecuteResult
import com.calverex.smart.scene.execute.model.ActionExecuteStatus
import com.calverex.smart.scene.execute.model.ExecuteScene
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.onFailure
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Marks the action as timed out and cancels the flow.
 */
internal class Mqtt802TimeoutTask constructor(
    private val timer: Timer,
    private val executeScene: ExecuteScene,
    private val initialActionResults: MutableList<ActionExecuteResult>,
    private val actionResult: ActionExecuteResult,
    private val batchNo: Int,
    private val isSceneExecuteSuc: AtomicBoolean,
    private val updatedActionExecuteResults: MutableSet<String>,
    private val channelScope: ProducerScope<List<ActionExecuteResult>>
) : TimerTask() {

    override fun run() {
        // Cancelling the timer first stops any other task scheduled on it, while this run still
        // finishes.
        timer.cancel()

        val updatedResult = updateInitialActionResult(
            executeScene,
            initialActionResults,
            actionResult,
            batchNo,
            ActionExecuteStatus.EXECUTE_ACTION_RESULT_TIME_OUT,
            isSceneExecuteSuc,
            updatedActionExecuteResults
        )

        L.i("ExecuteScene.execute", "smartGuardian{batchNo: ${batchNo}} Mqtt802Flow send timeout data.")
        // The list is copied so the collector keeps a stable snapshot. If the channel can no
        // longer accept it, the failure is only logged.
        channelScope.trySend(initialActionResults.toMutableList()).onFailure {
            L.e("ExecuteScene.execute", "smartGuardian{batchNo: ${batchNo}} Downstream has been cancelled or failed on timeout data, t: ${it?.message}")
        }

        val gatewayId = executeScene.gwId
        ExecuteAnalysisUtil.analysisActionExecuteResult(
            executeScene.sceneId,
            updatedResult.action,
            !gatewayId.isNullOrEmpty(),
            updatedResult.executeStatus
        )
        // Unlike the close on the group success path, this cancels the producer with a TIMEOUT
        // CancellationException.
        channelScope.cancel(CancellationException("TIMEOUT", null))
    }
}
