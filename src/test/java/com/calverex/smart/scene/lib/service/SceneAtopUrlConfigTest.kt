/*
 * Checks each API of SceneAtopUrlConfig, read through IAtopUrlConfig, as a (name, version) pair.
 * It spot-checks three values, then reflectively walks all 59 interface getters and checks the
 * shape of every name and version.
 */
package com.calverex.smart.scene.lib.service

import com.calverex.smart.scene.api.service.IAtopUrlConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SceneAtopUrlConfigTest {

    @Test
    fun eachApiGivesItsNameAndVersionThroughTheInterface() {
        // Reading the values through the interface type tests the interface's getters, not the
        // object's own members.
        val config: IAtopUrlConfig = SceneAtopUrlConfig
        assertEquals("thing.m.linkage.rule.trigger" to "1.0", config.executeScene)
        assertEquals("thing.m.linkage.rule.enable" to "2.0", config.enableAutomationWithTime)
        assertEquals("m.scene.recommend.dislike" to "1.0", config.dislikeRecomScene)

        // Kotlin properties appear as get-prefixed methods, so this count equals the number of
        // interface properties.
        val getters = IAtopUrlConfig::class.java.methods.filter { it.name.startsWith("get") }
        assertEquals(59, getters.size)
        for (getter in getters) {
            val (name, version) = getter.invoke(config) as Pair<*, *>
            // A name is a lower-case segment followed by at least two dotted letter segments, so
            // "thing.m.linkage.rule.trigger" passes and "thing.m" fails.
            assertTrue("${getter.name}: $name", name.toString().matches(Regex("[a-z]+(\\.[a-zA-Z]+){2,}")))
            // Versions are one digit then ".0", such as "2.0".
            assertTrue("${getter.name}: $version", version.toString().matches(Regex("\\d\\.0")))
        }
    }
}
