/*
 * Declares the display texts and command string of a string dp.
 */
package com.calverex.smart.dp.parser.api

interface IStringDp {
    fun getDisplayStatus(): String

    fun getDisplayStatusForQuickOp(): String

    fun getCommands(status: String): String
}
