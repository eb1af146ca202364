/*
 * Runs an ExecuteScene and hands it executeSceneOnCloudWithResult as its cloud execution step.
 * That method turns the scene service's callback into a suspend call. It returns
 * EXECUTE_PUSH_COMPLETE on success and throws an exception that carries the error code and message
 * on failure. Subclasses can override it to run scenes on the cloud in another way. The deprecated
 * fire-and-forget variant launches it on an IO scope.
 */
package com.calverex.smart.scene.execute

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.scene.execute.model.ExecuteScene
import com.calverex.smart.scene.execute.model.ExecuteStatus
import com.calverex.smart.scene.model.action.SceneAction
import com.calverex.smart.sdk.api.IResultCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.DeprecationLevel
import kotlin.ReplaceWith
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

open class SceneExecuteUseCase constructor(private val executeScene: ExecuteScene) {
    /**
     * With SupervisorJob, one failed launch does not cancel the scope for later launches.
     */
    private val ioScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * The bound reference goes through normal dispatch, so a subclass override of the cloud step
     * is the one executeScene calls.
     */
    suspend fun execute(): ExecuteStatus = executeScene.execute(::executeSceneOnCloudWithResult)

    /**
     * With level ERROR, any call to this method fails to compile.
     */
    @Deprecated(
        "Overriding this method is useless. if you want execute on cloud by other way, Please override according to replaceWith",
        level = DeprecationLevel.ERROR,
        replaceWith = ReplaceWith("executeSceneOnCloudWithResult(sceneId, actions)")
    )
    open fun executeSceneOnCloud(sceneId: String, actions: List<SceneAction>) {
        // Returns at once, drops the status and only logs exceptions.
        ioScope.launch {
            try {
                executeSceneOnCloudWithResult(sceneId, actions)
            } catch (e: Exception) {
                L.e("ExecuteScene.execute", e.message, e)
            }
        }
    }

    open suspend fun executeSceneOnCloudWithResult(
        sceneId: String,
        actions: List<SceneAction>
    ): ExecuteStatus {
        return suspendCancellableCoroutine { continuation ->
            DeviceUtil.sceneService.executeService().executeSceneOnCloud(sceneId, object : IResultCallback {
                override fun onError(code: String?, error: String?) {
                    val code = "executeSceneOnCloud error, code:${code}, msg: ${error}"
                    // The error becomes a thrown exception in the suspended caller.
                    continuation.resumeWithException(Exception(code))
                }

                override fun onSuccess() {
                    continuation.resume(ExecuteStatus.EXECUTE_PUSH_COMPLETE)
                }
            })
        }
    }
}
