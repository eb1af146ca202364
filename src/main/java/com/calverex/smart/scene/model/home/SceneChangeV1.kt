package com.calverex.smart.scene.model.home

/**
 * A scene (rule) was changed on the cloud; type names the change, e.g. "add" or "update".
 */
data class SceneChangeV1(val ruleId: String, val type: String)
