package com.calverex.smart.scene.execute.model

import com.calverex.smart.scene.model.action.SceneAction

/**
 * A scene to run: its id, actions and, for a gateway (local) scene, the gateway id.
 */
class ExecuteScene(
    val sceneId: String,
    val actions: List<SceneAction>,
    val gwId: String? = null
) {
    /**
     * Runs the scene through the given cloud step and returns its status.
     */
    suspend fun execute(cloud: suspend (String, List<SceneAction>) -> ExecuteStatus): ExecuteStatus {
        return cloud(sceneId, actions)
    }
}
