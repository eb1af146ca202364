package com.calverex.scene.core.enumerate

/**
 * How a scene combines its conditions: all must hold, or any one.
 */
enum class CondType(val type: Int) {
    ALL(1),
    ANY(2)
}
