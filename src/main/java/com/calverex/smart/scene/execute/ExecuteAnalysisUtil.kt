/*
 * Logs scene execution analytics. analysisActionExecuteResult logs an action's status only the
 * first time its scene and action key is reported. analysisExecuteResult logs every run outcome.
 * clearDataCache forgets the seen keys, so the same actions log again.
 */
package com.calverex.smart.scene.execute

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.scene.execute.model.ActionExecuteStatus
import com.calverex.smart.scene.model.action.SceneAction
import java.util.concurrent.ConcurrentHashMap

/**
 * Execution analytics: logs the first result of each action of a scene run and the run's outcome.
 */
object ExecuteAnalysisUtil {
    private const val TAG = "ExecuteAnalysis"

    private val actionResults = ConcurrentHashMap<String, ActionExecuteStatus>()

    fun analysisActionExecuteResult(
        sceneId: String, action: SceneAction, isGateway: Boolean, status: ActionExecuteStatus
    ) {
        // putIfAbsent is atomic on the concurrent map, so when reports race only one caller gets
        // null and logs. For example, key "s1/a2" logs its first status and later ones are dropped
        // until clearDataCache.
        if (actionResults.putIfAbsent(sceneId + "/" + action.id, status) == null) {
            L.i(TAG, "scene: $sceneId, action: ${action.id}, gateway: $isGateway, result: ${status.name}")
        }
    }

    fun analysisExecuteResult(sceneId: String, success: Boolean, isGateway: Boolean) {
        L.i(TAG, "scene: $sceneId, gateway: $isGateway, success: $success")
    }

    fun clearDataCache() {
        actionResults.clear()
    }
}
