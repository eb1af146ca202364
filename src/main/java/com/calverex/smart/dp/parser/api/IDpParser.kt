/*
 * Describes a parser for one dp whose value has type T. It exposes the dp's schema, show type, id,
 * icon and display texts, and returns its current value. getCommands turns a status of the same
 * type T back into a command string.
 */
package com.calverex.smart.dp.parser.api

import com.calverex.smart.android.device.bean.SchemaBean
import com.calverex.smart.sdk.bean.ProductStandardConfig

interface IDpParser<T : Any?> {

    val type: String

    /**
     * 获取显示的标题信息
     */
    val displayTitle: String

    /**
     * 获取显示的状态信息
     */
    val displayStatus: String

    /**
     * 获取用于快捷操作显示的状态信息
     */
    val displayStatusForQuickOp: String

    fun getSchema(): SchemaBean

    fun getDpShowType(): String

    fun getDpId(): String

    /**
     * 获取当前dp的icon font
     */
    fun getIconFont(): String?

    /**
     * 获取当前dp完整的数据状态
     */
    fun getValue(): T

    /**
     * 获取当前dp下完整的schema信息
     */
    fun getStandardSchema(): ProductStandardConfig.FunctionSchemaBean?

    /**
     * 通过指定的dp status组装dp指令
     */
    fun getCommands(status: T): String
}
