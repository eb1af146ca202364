/*
 * Declares an enum dp: its allowed values in range, their names, its id and display texts. By
 * default, getCommands wraps one status under that id.
 */
package com.calverex.smart.dp.parser.api

import org.json.JSONObject

interface IEnumDp {
    val range: List<String>

    val names: List<String>

    fun getDpId(): String

    fun getDisplayStatus(): String

    fun getDisplayStatusForQuickOp(): String

    /**
     * Example: dp "4" and status "auto" give {"4":"auto"}.
     */
    fun getCommands(status: String): String {
        val jsonObject = JSONObject()
        jsonObject.put(getDpId(), status)
        return jsonObject.toString()
    }
}
