/*
 * Wraps an integer data point whose max, min, scale, step and unit come from a ValueSchemaBean
 * parsed from schema.property at construction. The unit is resolved once in init. Both display
 * methods format the same way through formatValue, which uses dpShowType to choose either a
 * percentage or a scaled decimal with the unit appended. getCommands emits a single-entry JSON
 * object keyed by dpId.
 */
package dp.types

import com.alibaba.fastjson.JSON
import com.calverex.smart.android.device.bean.SchemaBean
import com.calverex.smart.android.device.bean.ValueSchemaBean
import com.calverex.smart.dp.parser.api.INumDp
import com.calverex.smart.sdk.bean.ProductStandardConfig.FunctionSchemaBean
import dp.utils.RangeConverter
import org.json.JSONObject
import java.util.Locale

class NumericDp(
    dpId: String, current: Int, name: String, showType: String, schema: SchemaBean,
    functionSchemaBean: FunctionSchemaBean?, displays: Map<String, String>
) : BaseDp<Any?>(dpId, current, name, "value", showType, schema, functionSchemaBean),
    INumDp {
    private val mValueSchema: ValueSchemaBean = JSON.parseObject<ValueSchemaBean>(
        schema.property,
        ValueSchemaBean::class.java
    )
    private val mUnit: String

    init {
        val unit = mValueSchema.unit ?: ""
        // A display text for the unit takes precedence over the schema's unit
        val display = displays[buildUnitKey(schema.code, "quickop_dp_")]
            ?: displays[buildUnitKey(schema.code, "dp_")]
        // For example, code "Temp" first checks "quickop_dp_temp_unit", then "dp_temp_unit", and
        // only then the schema unit or an empty string.
        mUnit = display ?: unit
    }

    override fun getDisplayStatus(): String {
        return formatValue()
    }

    override fun getDisplayStatusForQuickOp(): String {
        return formatValue()
    }

    override fun getCommands(status: Any): String {
        // Any Number is accepted and truncated, so 2.7 is sent as 2.
        return toJsonCommand((status as Number).toInt())
    }

    override fun getMax(): Int {
        return mValueSchema.getMax()
    }

    override fun getMin(): Int {
        return mValueSchema.getMin()
    }

    override fun getScale(): Int {
        return mValueSchema.getScale()
    }

    override fun getStep(): Int {
        return mValueSchema.getStep()
    }

    override fun getUnit(): String {
        return mUnit
    }

    fun formatValue(): String {
        // The cast fails when the current value is null or not a Number.
        val status: Int = (value as Number).toInt()
        // The percent types ignore scale and unit and convert through RangeConverter against min
        // and max.
        when (dpShowType) {
            "percent" -> return RangeConverter.toPercent(status, min, max).toString() + '%'
            "percent1" -> return RangeConverter.toPercent1(status, min, max).toString() + '%'
            else -> if (scale > 0) {
                // For example, scale 1, status 235 and unit "°C" give "23.5°C". String.format uses
                // the default locale, so the decimal separator may be a comma.
                val divider = Math.pow(10.0, scale.toDouble())
                return String.format("%." + scale + "f", status / divider) + mUnit
            } else {
                // A scale of zero or below shows the raw integer followed by the unit.
                return status.toString() + mUnit
            }
        }
    }

    fun toJsonCommand(status: Int): String {
        val jsonObject = JSONObject()
        jsonObject.put(dpId, status)
        return jsonObject.toString()
    }

    fun buildUnitKey(code: String, prefix: String): String {
        // For example, prefix "dp_" and code "Temp" give "dp_temp_unit".
        return (prefix + code + "_unit").lowercase(Locale.ROOT)
    }
}
