package com.calverex.scene.core.bean

/**
 * One scene condition: the entity it watches, its expression and extra info.
 */
class ConditionBase {
    var entityId: String = ""
    var entityType: Int = 0
    var entitySubIds: String = ""
    var expr: List<Any> = emptyList()
    var condType: Int? = null
    var extraInfo: Map<String, Any>? = null
}
