/*
 * Checks that GeofenceConditionBuilder turns its setter values into a ConditionBase: the geofence
 * id becomes entityId, and the geofence type becomes the right side of a single "$action =="
 * expression. The address, the radius and the centre point fill extraInfo. The second test covers
 * how an explicit extraInfo map replaces the generated one, and how an empty map does not.
 */
package com.calverex.scene.core.protocol.b.usualimpl

import com.calverex.scene.core.bean.ConditionBase
import com.calverex.scene.core.enumerate.CondType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Robolectric runs these tests on the JVM with Android classes available.
 */
@RunWith(RobolectricTestRunner::class)
class GeofenceConditionBuilderTest {

    @Test
    fun builderFieldsBecomeTheGeofenceCondition() {
        // The setCondType and setExtraInfo calls need an explicit type argument so the chain keeps
        // returning the geofence builder.
        val condition = GeofenceConditionBuilder().setGeofenceId("geo-7").setGeofenceType("enter")
            .setLng(116.39).setLat(39.91).setRadius(200).setAddress("Home")
            .setCondType<GeofenceConditionBuilder>(CondType.ANY)
            .build() as ConditionBase

        assertEquals("geo-7", condition.entityId)
        assertEquals(10, condition.entityType)
        assertEquals("condition", condition.entitySubIds)
        // The "$" is escaped so Kotlin keeps it literally instead of starting a string template.
        assertEquals(listOf(listOf("\$action", "==", "enter")), condition.expr)
        assertEquals(2, condition.condType)
        // Map equality compares boxed values, so the radius must stay an Int and the coordinates
        // Doubles, nested under "center".
        assertEquals(mapOf("geotitle" to "Home", "radius" to 200,
            "center" to mapOf("longitude" to 116.39, "latitude" to 39.91)), condition.extraInfo)
    }

    @Test
    fun aGivenExtraInfoReplacesTheGeneratedOneUnlessItIsEmpty() {
        val given = mapOf<String, Any>("geotitle" to "Office")
        val withMap = GeofenceConditionBuilder().setAddress("Home")
            .setExtraInfo<GeofenceConditionBuilder>(given).setGeofenceType("exit").build() as ConditionBase
        assertEquals(given, withMap.extraInfo)
        assertEquals(listOf(listOf("\$action", "==", "exit")), withMap.expr)
        // Without setCondType, condType stays null rather than taking a default.
        assertNull(withMap.condType)

        val withEmpty = GeofenceConditionBuilder().setAddress("Home")
            .setExtraInfo<GeofenceConditionBuilder>(emptyMap()).build() as ConditionBase
        assertEquals("Home", withEmpty.extraInfo!!["geotitle"])
        // With setRadius never called, the generated map holds a radius of 0.
        assertEquals(0, withEmpty.extraInfo!!["radius"])
    }
}
