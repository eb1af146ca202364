package com.calverex.smart.scene.model.constant

/**
 * Executors of actions that send dps to one device.
 */
val deviceTypeActionArray = arrayOf("dpIssue", "irIssue", "irIssueVii")
