/*
 * Fluent builder contract for one scene condition, whose setters return the builder typed as the
 * caller chooses.
 */
package com.calverex.scene.core.protocol.b

import com.calverex.scene.core.enumerate.CondType

interface IConditionBuilder {
    fun build(): Any

    fun <T : IConditionBuilder> setCondType(condType: CondType): T

    fun <T : IConditionBuilder> setExtraInfo(extraInfo: Map<String, Any>?): T
}
