/*
 * Wraps a boolean data point: it builds lowercase lookup keys from a prefix, the schema code and
 * an "_on" or "_off" suffix, looks them up in the displays map for text, and serializes a status
 * as a one-entry JSON object keyed by dpId. The two display-status methods read the current value
 * through buildStatusKey, while getDisplayMessageForStatus uses the value the caller passes.
 */
package dp.types

import com.calverex.smart.android.device.bean.SchemaBean
import com.calverex.smart.dp.parser.api.IBoolDp
import com.calverex.smart.sdk.bean.ProductStandardConfig.FunctionSchemaBean
import org.json.JSONObject
import java.util.Locale

class BoolDp(
    dpId: String, current: Boolean, name: String, showType: String, schema: SchemaBean,
    functionSchemaBean: FunctionSchemaBean?, displays: Map<String, String>
) : BaseDp<Any?>(dpId, current, name, "bool", showType, schema, functionSchemaBean),
    IBoolDp {
    private val mDisplays: Map<String, String> = displays

    /**
     * The key is built from the given value. The key itself is returned when no display text
     * exists.
     */
    override fun getDisplayMessageForStatus(value: Boolean): String {
        // For example, schema code "Switch" with value true gives "quickop_dp_switch_on".
        val key = ("quickop_dp_" + schema.code + if (value) "_on" else "_off").lowercase(Locale.ROOT)
        return mDisplays[key] ?: key
    }

    override fun getDisplayStatus(): String {
        // A missing key yields an empty string here, unlike getDisplayMessageForStatus, which
        // falls back to the key itself.
        return mDisplays[buildStatusKey("dp_")] ?: ""
    }

    override fun getDisplayStatusForQuickOp(): String {
        return mDisplays[buildStatusKey("quickop_dp_")] ?: ""
    }

    override fun getCommands(status: Any): String {
        // The status must be a Boolean, or the cast throws.
        return toJsonCommand(status as Boolean)
    }

    fun buildStatusKey(prefix: String): String {
        // The cast fails when the current value is null or not a Boolean.
        val status = value as Boolean
        return (prefix + schema.code + if (status) "_on" else "_off").lowercase(Locale.ROOT)
    }

    fun toJsonCommand(status: Boolean): String {
        val jsonObject = JSONObject()
        // For example, dpId "1" and true give {"1":true}.
        jsonObject.put(dpId, status)
        return jsonObject.toString()
    }
}
