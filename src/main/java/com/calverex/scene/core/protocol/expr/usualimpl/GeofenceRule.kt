package com.calverex.scene.core.protocol.expr.usualimpl

/**
 * Geofence expression: the geofence event must equal the given type, e.g. ["$action", "==", "enter"].
 */
class GeofenceRule private constructor(type: String) {
    val expr: List<Any> = listOf("\$action", "==", type)

    companion object {
        @JvmStatic
        fun newInstance(type: String): GeofenceRule = GeofenceRule(type)
    }
}
