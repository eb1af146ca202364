/*
 * Declares a light dp: display texts and commands, a color description and range, and the current,
 * maximum and minimum color values.
 */
package com.calverex.smart.dp.parser.api

import android.content.Context

interface ILightDp {
    fun isNewColorData(): Boolean

    fun getDisplayStatus(): String

    fun getDisplayStatusForQuickOp(): String

    fun getCommands(status: String): String

    fun getLightColorDesc(context: Context): String

    fun getLightColorRange(): IntArray

    fun getStringColorHSV(hsvPoint: FloatArray, hsvValue: IntArray): String

    fun getColorCurrent(): FloatArray

    fun getColorMax(): IntArray

    fun getColorMin(): IntArray
}
