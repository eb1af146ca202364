/*
 * Robolectric tests for the data-point types BoolDp, EnumDp, NumericDp, StringDp and LightDp. Each
 * point is built from an id, a current value, a name, a type string, a SchemaBean whose JSON
 * property string carries range, unit, min, max, scale or maxlen, an optional FunctionSchemaBean
 * strategy and a map of display texts. The tests pin down several behaviours. Texts are looked up
 * under keys such as dp_switch_on and quickop_dp_mode_spot, built from the lower-cased point name
 * and the value. Numbers are scaled or mapped to percent. Commands are JSON keyed by the point's
 * id, unless a strategy template sends them to related ids. Colour strings are read and written in
 * two HSV layouts.
 */
package dp.types

import android.graphics.Color
import com.calverex.smart.android.device.bean.SchemaBean
import com.calverex.smart.sdk.bean.ProductStandardConfig.FunctionSchemaBean
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DpTypesTest {
    /**
     * The application context is what getLightColorDesc needs for its colour names.
     */
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun eachTypeParsesItsSchemaShowsItsValueAndBuildsItsCommand() {
        val bool = BoolDp("1", true, "Switch", "switch", SchemaBean("Switch", "{}", "rw"), null,
            mapOf("dp_switch_on" to "On", "quickop_dp_switch_on" to "Turned on"))
        assertEquals("On", bool.getDisplayStatus())
        assertEquals("Turned on", bool.getDisplayStatusForQuickOp())
        // The command carries the argument false, not the current value true, so getCommands
        // encodes what it is given.
        assertEquals("{\"1\":false}", bool.getCommands(false))

        val enum = EnumDp("4", "auto", "Mode", "enum", SchemaBean("Mode", "{\"range\":[\"auto\",\"spot\"]}", "rw"), null,
            mapOf("dp_mode_auto" to "Automatic", "quickop_dp_mode_auto" to "Auto"))
        assertEquals(listOf("auto", "spot"), enum.range)
        // Each range value maps to its quickop text, and "spot", which has no text, falls back to
        // its lookup key.
        assertEquals(listOf("Auto", "quickop_dp_mode_spot"), enum.names)
        assertEquals("Automatic", enum.getDisplayStatus())
        assertEquals("{\"4\":\"spot\"}", enum.getCommands("spot"))

        // With scale 1, the value 235 is divided by 10 to give 23.5, and the schema unit is
        // appended. getCommands(22.7) is expected to give 22, so the fraction is dropped rather
        // than rounded, since rounding would give 23.
        val temp = NumericDp("3", 235, "Temp", "value", valueSchema("Temp", "°C", 0, 500, 1), null, emptyMap())
        assertEquals("23.5°C", temp.getDisplayStatus())
        assertEquals("{\"3\":22}", temp.getCommands(22.7))

        val text = StringDp("101", "abc", "Name", "string", SchemaBean("Name", "{\"maxlen\":255}", "rw"), null)
        assertEquals("{\"101\":\"abc\"}", text.getCommands("abc"))

        // The true flag selects the twelve-digit layout: four hex digits each for hue, saturation
        // and value, so 00c8, 03e8 and 03e8 read as 200, 1000 and 1000.
        val light = LightDp("24", "00c803e803e8", "Colour", "string", SchemaBean("colour_data", "{\"maxlen\":255}", "rw"),
            FunctionSchemaBean(), true)
        assertArrayEquals(floatArrayOf(200f, 1000f, 1000f), light.getColorCurrent(), 0f)
        assertEquals("Indigo", light.getLightColorDesc(context))
        // The expected string is the integer triple 120, 1000, 500 written as 0078, 03e8 and 01f4,
        // so the float array leaves no mark in this layout.
        assertEquals("007803e801f4", light.getStringColorHSV(floatArrayOf(120f, 1f, 1f), intArrayOf(120, 1000, 500)))
        assertEquals("{\"24\":\"007803e801f4\"}", light.getCommands("007803e801f4"))
    }

    @Test
    fun numericValuesShowAsPercentScaledOrPlainWithTheDisplayedUnit() {
        // "percent" maps (value - min) / (max - min), so (55 - 10) / 90 gives 50%. "percent1" maps
        // min 10 to 1% and max 100 to 100%.
        val percent = valueSchema("Power", "", 10, 100, 0)
        assertEquals("50%", NumericDp("5", 55, "Power", "percent", percent, null, emptyMap()).getDisplayStatus())
        assertEquals("1%", NumericDp("5", 10, "Power", "percent1", percent, null, emptyMap()).getDisplayStatus())
        assertEquals("100%", NumericDp("5", 100, "Power", "percent1", percent, null, emptyMap()).getDisplayStatus())
        // The quickop_dp_time_unit text wins over dp_time_unit and over the schema unit "min". It
        // is appended as is, giving "30 minutes".
        val plain = NumericDp("6", 30, "Time", "value", valueSchema("Time", "min", 0, 60, 0), null,
            mapOf("quickop_dp_time_unit" to " minutes", "dp_time_unit" to " min."))
        assertEquals("30 minutes", plain.getDisplayStatus())
        assertEquals(" minutes", plain.getUnit())
        assertEquals(60, plain.getMax())
    }

    @Test
    fun missingDisplayTextsFallBackAsEachTypeDefines() {
        // With no texts, getDisplayStatus gives an empty string, while getDisplayMessageForStatus
        // returns the lookup key itself.
        val off = BoolDp("1", false, "Switch", "switch", SchemaBean("Switch", "{}", "rw"), null, emptyMap())
        assertEquals("", off.getDisplayStatus())
        assertEquals("quickop_dp_switch_off", off.getDisplayMessageForStatus(false))
        // A schema without "range" yields an empty range. The value "Spot" is lower-cased in its
        // key.
        val enum = EnumDp("4", "Spot", "Mode", "enum", SchemaBean("Mode", "{}", "rw"), null, emptyMap())
        assertEquals(emptyList<String>(), enum.range)
        assertEquals("", enum.getDisplayStatus())
        assertEquals("quickop_dp_mode_spot", enum.getDisplayStatusForQuickOp())
    }

    @Test
    fun strategyTemplatesMapTheirKeysToRelatedDps() {
        // In strategyValue, "$" marks where the command argument goes, as a string, and 100 is
        // copied unchanged. Keys become dp ids through relationDpIdMaps. "mode", which is absent
        // from the template, adds nothing, and the point's own id never appears.
        val strategy = FunctionSchemaBean().apply {
            strategyValue = "{\"bright\":\"\$\",\"temp\":100}"
            relationDpIdMaps = mapOf("bright" to "22", "temp" to "23", "mode" to "21")
        }
        val text = StringDp("101", "", "Scene", "string", SchemaBean("scene", "{}", "rw"), strategy)
        assertEquals("{\"22\":\"800\",\"23\":100}", text.getCommands("800"))
        val light = LightDp("24", "", "Colour", "string", SchemaBean("colour_data", "{}", "rw"), strategy, true)
        assertEquals("{\"22\":\"5\",\"23\":100}", light.getCommands("5"))
    }

    @Test
    fun lightColoursUseTheirFormatAndNameTheHueBand() {
        // The false flag selects the fourteen-digit layout. Six leading digits (here 00ff00) come
        // first, then four hex digits of hue and two each of saturation and value, so 0078, ff and
        // ff read as 120, 255 and 255.
        val old = LightDp("5", "00ff000078ffff", "Colour", "string", SchemaBean("colour", "{}", "rw"), FunctionSchemaBean(), false)
        assertArrayEquals(floatArrayOf(120f, 255f, 255f), old.getColorCurrent(), 0f)
        assertEquals("Green", old.getLightColorDesc(context))
        assertEquals("00ff000078ffff", old.getStringColorHSV(floatArrayOf(120f, 1f, 1f), intArrayOf(120, 255, 255)))
        assertArrayEquals(intArrayOf(255, 255), old.getColorMax())
        assertArrayEquals(intArrayOf(0, 27), old.getColorMin())
        // A string too short for its layout reads as hue 0 with 1000 and 1000, even though this
        // point uses the 255-based layout.
        val short = LightDp("5", "00ff00", "Colour", "string", SchemaBean("colour", "{}", "rw"), FunctionSchemaBean(), false)
        assertArrayEquals(floatArrayOf(0f, 1000f, 1000f), short.getColorCurrent(), 0f)

        // The boundary cases are 14 still Red, 15 Orange, 344 Purple red, and 345 and 360 back to
        // Red.
        val names = listOf(0 to "Red", 14 to "Red", 15 to "Orange", 60 to "Yellow", 90 to "Yellow green",
            105 to "Green", 150 to "Cyan green", 180 to "Cyan", 225 to "Blue", 270 to "Purple",
            300 to "Magenta", 344 to "Purple red", 345 to "Red", 360 to "Red")
        for ((hue, name) in names) {
            // "%04x" writes the hue as four hex digits ahead of fixed saturation and value 03e8.
            val dp = LightDp("24", "%04x03e803e8".format(hue), "Colour", "string", SchemaBean("c", "{}", "rw"),
                FunctionSchemaBean(), true)
            assertEquals("hue $hue", name, dp.getLightColorDesc(context))
        }
        // The range holds one colour per whole degree from 0 to 360, and both ends are red.
        val range = old.getLightColorRange()
        assertEquals(361, range.size)
        assertEquals(Color.RED, range[0])
        assertEquals(Color.GREEN, range[120])
        assertEquals(Color.RED, range[360])
    }

    /**
     * Every numeric schema built here gets step 1.
     */
    private fun valueSchema(code: String, unit: String, min: Int, max: Int, scale: Int) = SchemaBean(
        code, "{\"unit\":\"$unit\",\"min\":$min,\"max\":$max,\"scale\":$scale,\"step\":1}", "rw")
}
