package com.calverex.smart.scene.model.action

/**
 * One action of a scene: what runs it (actionExecutor), on which entity (device id, group id, ...)
 * and with which properties (dp id to value, delay minutes/seconds, arming mode, ...).
 */
data class SceneAction(
    val id: String,
    val actionExecutor: String,
    val entityId: String = "",
    val executorProperty: Map<String, Any> = emptyMap(),
    val entityName: String? = null,
    val actionDisplayNew: String? = null,
    val isDevDelMark: Boolean = false
)
