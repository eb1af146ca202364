/*
 * Models a string data point holding color data in one of two encodings chosen by version2.
 * ColorConverter parses the current value into an HSV float array and formats picked colors back
 * into a string, and the max and min bounds differ per encoding. getLightColorDesc maps the hue
 * from getColorCurrent to a localized color name. getCommands either sends the raw string under
 * dpId or, when the function schema carries a strategy template, substitutes the status into it
 * and redistributes its keys to related dp ids.
 */
package dp.types

import android.content.Context
import android.graphics.Color
import com.alibaba.fastjson.JSON
import com.calverex.smart.android.device.bean.SchemaBean
import com.calverex.smart.android.device.bean.StringSchemaBean
import com.calverex.smart.dp.parser.R
import com.calverex.smart.dp.parser.api.ILightDp
import com.calverex.smart.sdk.bean.ProductStandardConfig.FunctionSchemaBean
import dp.utils.ColorConverter
import org.json.JSONObject

class LightDp(
    dpId: String, current: String, name: String, showType: String, schema: SchemaBean,
    funcSchema: FunctionSchemaBean, version2: Boolean
) : BaseDp<String>(dpId, current, name, "string", showType, schema, funcSchema),
    ILightDp {
    private val mFuncSchema: FunctionSchemaBean
    private val mNewColorData: Boolean
    private val mMaxLen: Int

    init {
        mFuncSchema = funcSchema
        this.mNewColorData = version2
        val bean = JSON.parseObject(schema.property, StringSchemaBean::class.java)
        // The value falls back to 0 when parsing schema.property yields null.
        mMaxLen = bean?.maxlen ?: 0
    }

    override fun isNewColorData(): Boolean {
        return mNewColorData
    }

    override fun getDisplayStatus(): String {
        return ""
    }

    override fun getDisplayStatusForQuickOp(): String {
        return ""
    }

    override fun getCommands(status: String): String {
        val strategy = mFuncSchema.strategyValue
        // When the strategy is non-empty, every literal "$" in it is replaced by the status
        // escaped with JSONObject.quote and stripped of its surrounding quotes. For example,
        // template {"a":"$"} with status ab"c parses as {"a":"ab\"c"}.
        if (strategy == null || strategy.isEmpty()) {
            val jsonObject = JSONObject()
            jsonObject.put(dpId, status)
            return jsonObject.toString()
        } else {
            // Fill the status into the strategy template and map its keys to the related dp ids
            val strategyJSONObject = JSONObject(strategy.replace("$", JSONObject.quote(status).let { it.substring(1, it.length - 1) }))
            val jsonObject = JSONObject()
            // Each template key is re-keyed to its related dp id. Keys absent from the template
            // and null ids are skipped, so template {"a":"x"} with map a→"3" gives {"3":"x"}.
            for ((key, value) in mFuncSchema.relationDpIdMaps) {
                val strategyValue = strategyJSONObject.opt(key)
                if (value != null && strategyValue != null) {
                    jsonObject.putOpt(value.toString(), strategyValue)
                }
            }
            return jsonObject.toString()
        }
    }

    override fun getLightColorDesc(context: Context): String {
        val hsv = getColorCurrent()
        val lightColorHSV = hsv[0]
        // Hue is bucketed into 30-wide bands centered on multiples of 30. A hue below 15, or at
        // 345 and above, falls through to red, and 200 gives indigo.
        return when {
            lightColorHSV >= 15.0f && lightColorHSV < 45.0f -> context.getString(R.string.thing_dp_control_color_orange)
            lightColorHSV >= 45.0f && lightColorHSV < 75.0f -> context.getString(R.string.thing_dp_control_color_yellow)
            lightColorHSV >= 75.0f && lightColorHSV < 105.0f -> context.getString(R.string.thing_dp_control_color_yellow_green)
            lightColorHSV >= 105.0f && lightColorHSV < 135.0f -> context.getString(R.string.thing_dp_control_color_green)
            lightColorHSV >= 135.0f && lightColorHSV < 165.0f -> context.getString(R.string.thing_dp_control_color_cyan_green)
            lightColorHSV >= 165.0f && lightColorHSV < 195.0f -> context.getString(R.string.thing_dp_control_color_cyan)
            lightColorHSV >= 195.0f && lightColorHSV < 225.0f -> context.getString(R.string.thing_dp_control_color_indigo)
            lightColorHSV >= 225.0f && lightColorHSV < 255.0f -> context.getString(R.string.thing_dp_control_color_blue)
            lightColorHSV >= 255.0f && lightColorHSV < 285.0f -> context.getString(R.string.thing_dp_control_color_purple)
            lightColorHSV >= 285.0f && lightColorHSV < 315.0f -> context.getString(R.string.thing_dp_control_color_magenta)
            lightColorHSV >= 315.0f && lightColorHSV < 345.0f -> context.getString(R.string.thing_dp_control_color_purple_red)
            else -> context.getString(R.string.thing_dp_control_color_red)
        }
    }

    override fun getLightColorRange(): IntArray {
        // The array has 361 entries, so hues 0 through 360 are both included. Each entry is a
        // fully saturated, full-value ARGB color.
        val hsvColors = IntArray(361)
        var h_ = 0
        while (h_ < hsvColors.size) {
            hsvColors[h_] = Color.HSVToColor(floatArrayOf(h_.toFloat(), 1.0f, 1.0f))
            h_++
        }
        return hsvColors
    }

    override fun getStringColorHSV(hsvPoint: FloatArray, hsvValue: IntArray): String {
        // The output format must match the encoding that getColorCurrent parses for the same flag.
        return if (mNewColorData) {
            ColorConverter.hsvToString(hsvValue)
        } else {
            ColorConverter.hsvToRGBHSV(hsvPoint, hsvValue)
        }
    }

    override fun getColorCurrent(): FloatArray {
        val jsonData = value
        val colorData: FloatArray
        if (mNewColorData) {
            // new light algorithm
            colorData = if (jsonData.isNotEmpty() && jsonData.length >= 12) {
                ColorConverter.parseHsvString(jsonData)
            } else {
                floatArrayOf(0f, 1000f, 1000f)
            }
        } else {
            // old light algorithm
            colorData = if (jsonData.isNotEmpty() && jsonData.length >= 14) {
                ColorConverter.parseRgbHsvString(jsonData)
            } else {
                floatArrayOf(0f, 1000f, 1000f)
            }
        }
        return colorData
    }

    override fun getColorMax(): IntArray {
        // Returns per-encoding upper bounds that pair with getColorMin.
        return if (mNewColorData) {
            intArrayOf(1000, 1000)
        } else {
            intArrayOf(255, 255)
        }
    }

    override fun getColorMin(): IntArray {
        // Returns per-encoding lower bounds, index for index with getColorMax.
        return if (mNewColorData) {
            intArrayOf(0, 10)
        } else {
            intArrayOf(0, 27)
        }
    }
}
