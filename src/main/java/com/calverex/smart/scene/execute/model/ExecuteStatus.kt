/*
 * Status returned by ExecuteScene.execute. Its one value is EXECUTE_PUSH_COMPLETE.
 */
package com.calverex.smart.scene.execute.model

enum class ExecuteStatus {
    EXECUTE_PUSH_COMPLETE
}
