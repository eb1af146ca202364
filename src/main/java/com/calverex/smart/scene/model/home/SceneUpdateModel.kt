/*
 * Update message about a scene rule, with owner, gateway, linkage type, rule and message type.
 */
package com.calverex.smart.scene.model.home

data class SceneUpdateModel(
    val ownerId: String,
    val gwId: String,
    val linkageType: Int,
    val ruleId: String,
    val messageType: String
)
