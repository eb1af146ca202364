/*
 * Timer task that times out a single group action. When it fires, it cancels its timer and marks
 * that one action as timed out in the shared results. It then sends a snapshot downstream, records
 * the outcome for analytics and cancels the producer scope with a TIMEOUT cause.
 */
package com.calverex.smart.scene.execute

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.scene.execute.model.ActionExecuteResult
import com.calverex.smart.scene.execute.model.ActionExecuteStatus
import com.calverex.smart.scene.execute.model.ExecuteScene
import com.calverex.smart.sdk.bean.GroupBean
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ProducerScope

internal class GroupMonitorTimeoutTask(
    private val timer: Timer,
    private val scene: ExecuteScene,
    private val initialActionResults: MutableList<ActionExecuteResult>,
    private val actionResult: ActionExecuteResult,
    private val batchNo: Int,
    private val isSceneExecuteSuc: AtomicBoolean,
    private val updatedActionExecuteResults: MutableSet<String>,
    private val groupDevice: Ref.ObjectRef<GroupBean>,
    private val producerScope: ProducerScope<List<ActionExecuteResult>>
) : TimerTask() {
    override fun run() {
        // Cancelling first ensures no other task runs on this timer after this one.
        timer.cancel()
        //超时的Action结果
        val newItem = updateInitialActionResult(
            scene,
            initialActionResults,
            actionResult,
            batchNo,
            ActionExecuteStatus.EXECUTE_ACTION_RESULT_TIME_OUT,
            isSceneExecuteSuc,
            updatedActionExecuteResults
        )

        // groupDevice is a mutable holder whose element is read when the task runs, so the id
        // logged is whatever group is stored at that moment.
        L.i(
            "ExecuteScene.execute",
            "group{batchNo: $batchNo}: ${groupDevice.element.id} GroupChangeFlow send timeout data."
        )
        //拷贝一份，确保被修改的对象地址不同，否则DiffUtil不生效
        val copyInitialActionResults =
            initialActionResults.map { it }
        val timeoutResult =
            producerScope.trySend(copyInitialActionResults)

        // A failed send is only logged, and the analytics call and the cancellation below still
        // run.
        if (timeoutResult.isFailure) {
            val t = timeoutResult.exceptionOrNull()
            L.e(
                "ExecuteScene.execute",
                "group{batchNo: $batchNo}: ${groupDevice.element.id} Downstream has been cancelled or failed on timeout data, t: ${t?.message}"
            )
        }
        ExecuteAnalysisUtil.analysisActionExecuteResult(
            scene.sceneId,
            newItem.action,
            !scene.gwId.isNullOrEmpty(),
            newItem.executeStatus
        )

        // The producer is cancelled only after the timeout snapshot has been offered.
        producerScope.cancel(CancellationException("TIMEOUT", null))
    }
}
