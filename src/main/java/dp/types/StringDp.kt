/*
 * Wraps a string data point that has no display text and only builds commands. With a null
 * function schema or no strategy, it sends the raw status under dpId. Otherwise it fills the
 * status into the strategy template, replacing each literal "$" with the JSON-escaped status, and
 * re-keys the template's entries to the related dp ids.
 */
package dp.types

import com.calverex.smart.android.device.bean.SchemaBean
import com.calverex.smart.dp.parser.api.IStringDp
import com.calverex.smart.sdk.bean.ProductStandardConfig.FunctionSchemaBean
import org.json.JSONObject

class StringDp(
    dpId: String, current: String, name: String, showType: String, schema: SchemaBean,
    funcSchema: FunctionSchemaBean?
) : BaseDp<String>(dpId, current, name, "string", showType, schema, funcSchema),
    IStringDp {
    private val mFuncSchema: FunctionSchemaBean? = funcSchema

    override fun getDisplayStatus(): String {
        return ""
    }

    override fun getDisplayStatusForQuickOp(): String {
        return ""
    }

    override fun getCommands(status: String): String {
        // A null function schema and a null strategy both collapse to an empty string and take the
        // plain branch.
        val strategy: String = mFuncSchema?.strategyValue ?: ""
        if (strategy.isEmpty()) {
            val jsonObject = JSONObject()
            jsonObject.put(dpId, status)
            return jsonObject.toString()
        } else {
            // Fill the status into the strategy template and map its keys to the related dp ids
            val strategyJSONObject = JSONObject(strategy.replace("$", JSONObject.quote(status).let { it.substring(1, it.length - 1) }))
            val jsonObject = JSONObject()
            // The non-null assertion holds here because a non-empty strategy can only come from a
            // non-null schema.
            for ((key, value) in mFuncSchema!!.relationDpIdMaps) {
                val strategyValue = strategyJSONObject.opt(key)
                // Template keys absent from the parsed object, and null related ids, are skipped
                // rather than sent as null.
                if (value != null && strategyValue != null) {
                    jsonObject.putOpt(value.toString(), strategyValue)
                }
            }
            return jsonObject.toString()
        }
    }
}
