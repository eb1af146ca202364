/*
 * Collects geofence settings through chained setters and turns them into a ConditionBase when
 * build() is called. build() copies the geofence id and the fixed entityType and entitySubIds
 * constants. It wraps the GeofenceRule expression for the geofence type in a one-item list and
 * stores the condType's type. A non-empty extraInfo passed to setExtraInfo is used as given;
 * otherwise one is built from the address, radius and center. The setters can be called in any
 * order before build(). Values never set keep their defaults of "", 0 or 0.0.
 */
package com.calverex.scene.core.protocol.b.usualimpl

import com.calverex.scene.core.bean.ConditionBase
import com.calverex.scene.core.enumerate.CondType
import com.calverex.scene.core.protocol.b.IConditionBuilder
import com.calverex.scene.core.protocol.expr.usualimpl.GeofenceRule

class GeofenceConditionBuilder : IConditionBuilder {

    companion object DEFAULT {

        const val entityId = "geofenceId"
        const val entityType = 10
        const val entitySubIds = "condition"
        const val entityName = "address"

    }

    private var geofenceId: String = ""
    private var geofenceType: String = ""
    private var lng: Double = 0.0
    private var lat: Double = 0.0
    private var radius: Int = 0
    private var address = ""


    private var condType: CondType? = null
    private var extraInfo: Map<String, Any>? = null

    /**
     * Builds the nested map, for example address "Home", radius 200, lng 120.1, lat 30.2 gives
     * {geotitle=Home, radius=200, center={longitude=120.1, latitude=30.2}}.
     */
    private fun makeExtraInfo(): Map<String, Any> {
        val map = mutableMapOf<String, Any>()
        map["geotitle"] = address
        map["radius"] = radius
        val coordinate = mutableMapOf<String, Any>(
            "longitude" to lng,
            "latitude" to lat
        )
        map["center"] = coordinate
        return map
    }

    override fun build(): Any {

        return ConditionBase().apply {
            // The builder-qualified this is needed because inside apply the ConditionBase
            // receiver's own properties shadow the builder's names.
            entityId = this@GeofenceConditionBuilder.geofenceId
            entityType = DEFAULT.entityType
            entitySubIds = DEFAULT.entitySubIds
            expr = mutableListOf(
                GeofenceRule.newInstance(this@GeofenceConditionBuilder.geofenceType)
                    .expr
            )
            // A builder with no condType set leaves the condition's condType null.
            condType = this@GeofenceConditionBuilder.condType?.type
            // An empty map is treated like null, so setExtraInfo(emptyMap()) still falls back to
            // the generated map.
            extraInfo = if (this@GeofenceConditionBuilder.extraInfo.isNullOrEmpty()) {
                makeExtraInfo()
            } else {
                this@GeofenceConditionBuilder.extraInfo
            }
        }
    }

    /**
     * The cast to T is unchecked, so if the caller's T is not a type this builder has, the failure
     * shows up at the call site.
     */
    override fun <T : IConditionBuilder> setCondType(condType: CondType): T {
        this.condType = condType
        return this as T
    }

    override fun <T : IConditionBuilder> setExtraInfo(extraInfo: Map<String, Any>?): T {
        this.extraInfo = extraInfo
        return this as T
    }

    fun setLng(lng: Double): GeofenceConditionBuilder {
        this.lng = lng
        return this
    }

    fun setLat(lat: Double): GeofenceConditionBuilder {
        this.lat = lat
        return this
    }

    fun setRadius(radius: Int): GeofenceConditionBuilder {
        this.radius = radius
        return this
    }

    fun setAddress(address: String): GeofenceConditionBuilder {
        this.address = address
        return this
    }

    fun setGeofenceId(geofenceId: String): GeofenceConditionBuilder {
        this.geofenceId = geofenceId
        return this
    }


    fun setGeofenceType(type: String): GeofenceConditionBuilder {
        this.geofenceType = type
        return this
    }

}
