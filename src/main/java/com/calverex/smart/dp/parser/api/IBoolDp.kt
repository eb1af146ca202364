/*
 * Declares the display texts and command string of a boolean dp.
 */
package com.calverex.smart.dp.parser.api

interface IBoolDp {
    fun getDisplayMessageForStatus(value: Boolean): String

    fun getDisplayStatus(): String

    fun getDisplayStatusForQuickOp(): String

    fun getCommands(status: Any): String
}
