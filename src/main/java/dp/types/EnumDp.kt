/*
 * Parses the enum's allowed values from the JSON in schema.property into range. It then fills
 * names in the same order, using the display text for each "quickop_dp_<code>_<value>" key, or the
 * key itself when no text exists. The display-status methods build keys from the current value.
 * The quick-op variant falls back to the key and the plain one falls back to an empty string.
 */
package dp.types

import com.alibaba.fastjson.JSON
import com.calverex.smart.android.device.bean.SchemaBean
import com.calverex.smart.dp.parser.api.IEnumDp
import com.calverex.smart.dp.parser.bean.EnumSchemaExt
import com.calverex.smart.sdk.bean.ProductStandardConfig.FunctionSchemaBean
import java.util.Locale

class EnumDp(
    dpId: String, current: String, name: String, showType: String, schema: SchemaBean,
    functionSchemaBean: FunctionSchemaBean?, displays: Map<String, String>
) : BaseDp<String>(dpId, current, name, "enum", showType, schema, functionSchemaBean),
    IEnumDp {
    override val range = ArrayList<String>()
    override val names = ArrayList<String>()
    private val mDisplays: Map<String, String> = displays

    init {
        val enumSchemaExt: EnumSchemaExt? =
            JSON.parseObject(schema.property, EnumSchemaExt::class.java)
        // When parsing yields null, range stays empty and so does names.
        if (enumSchemaExt != null) {
            range.addAll(enumSchemaExt.getRange())
        }
        // Each index in names matches the same index in range, so callers can pair a label with
        // its value.
        for (value in range) {
            var displayValue = buildKey(value, "quickop_dp_")
            val display = mDisplays[displayValue]
            if (display != null) {
                displayValue = display
            }
            names.add(displayValue)
        }
    }

    override fun getDisplayStatus(): String {
        return mDisplays[buildKey(value, "dp_")] ?: ""
    }

    override fun getDisplayStatusForQuickOp(): String {
        // When no display text exists, this returns the key itself, not an empty string.
        return mDisplays.get(buildKey(value, "quickop_dp_")).let {
            it ?: buildKey(
                value,
                "quickop_dp_"
            )
        }
    }

    override fun getCommands(status: String): String {
        // The explicit qualifier picks the IEnumDp default implementation.
        return super<IEnumDp>.getCommands(status)
    }

    /**
     * For example, prefix "dp_", code "Mode" and value "Auto" give "dp_mode_auto". A null value or
     * prefix is concatenated as the text "null".
     */
    fun buildKey(value: String?, prefix: String?): String {
        return (prefix + schema.code + "_" + value).lowercase(Locale.ROOT)
    }
}
