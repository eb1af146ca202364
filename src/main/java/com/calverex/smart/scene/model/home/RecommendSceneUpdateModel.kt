/*
 * Update message about a recommended scene, with owner, operation, recommendation and message
 * type.
 */
package com.calverex.smart.scene.model.home

data class RecommendSceneUpdateModel(
    val ownerId: String,
    val operateType: Int,
    val recommendId: String,
    val messageType: String
)
