/*
 * Timer task that ends a device batch when its wait expires. It cancels its own timer and marks
 * every entry in timeoutActions as timed out in the shared initialActionResults. Each of those
 * results is reported to analytics, one snapshot list is sent downstream, and the producer scope
 * is then cancelled with a TIMEOUT cause.
 */
package com.calverex.smart.scene.execute

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.scene.execute.model.ActionExecuteResult
import com.calverex.smart.scene.execute.model.ActionExecuteStatus
import com.calverex.smart.scene.execute.model.ExecuteScene
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ProducerScope

internal class BatchMonitorTimeoutTask(
    private val timer: Timer,
    private val timeoutActions: List<ActionExecuteResult>,
    private val batchNo: Int,
    private val producerScope: ProducerScope<List<ActionExecuteResult>>,
    private val initialActionResults: MutableList<ActionExecuteResult>,
    private val scene: ExecuteScene,
    private val isSceneExecuteSuc: AtomicBoolean,
    private val updatedActionExecuteResults: MutableSet<String>
) : TimerTask() {
    override fun run() {
        // Cancelling the timer from inside its own task lets this run finish, but no further task
        // runs on that timer.
        timer.cancel()
        // With an empty list nothing is marked or sent, yet the producer is still cancelled at the
        // end.
        if (timeoutActions.isNotEmpty()) {
            timeoutActions.forEach { item ->
                val newItem = updateInitialActionResult(
                    scene,
                    initialActionResults,
                    item,
                    batchNo,
                    ActionExecuteStatus.EXECUTE_ACTION_RESULT_TIME_OUT,
                    isSceneExecuteSuc,
                    updatedActionExecuteResults
                )
                ExecuteAnalysisUtil.analysisActionExecuteResult(
                    scene.sceneId,
                    newItem.action,
                    !scene.gwId.isNullOrEmpty(),
                    newItem.executeStatus
                )
            }
            L.i(
                "ExecuteScene.execute",
                "batchDevice{batchNo: $batchNo} batchDeviceChangeFlow send timeout data."
            )
            // This is a new list holding the same elements, so the consumer gets a different list
            // instance than the shared one.
            val copyInitialActionResults =
                initialActionResults.map { it }
            val timeoutResult =
                producerScope.trySend(copyInitialActionResults)
            // A failed send is only logged, and the exception may be null when the failure carries
            // no cause.
            if (timeoutResult.isFailure) {
                val t = timeoutResult.exceptionOrNull()
                L.e(
                    "ExecuteScene.execute",
                    "batchDevice{batchNo: $batchNo} Downstream has been cancelled or failed on timeout data, t: ${t?.message}"
                )
            }
        }
        // Cancelling after trySend means the timeout snapshot is offered before the producer
        // stops.
        producerScope.cancel(CancellationException("TIMEOUT", null))
    }
}
