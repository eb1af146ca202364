/*
 * Async result callback: onSuccess delivers the result, and onError delivers a nullable code and
 * message.
 */
package com.calverex.smart.scene.api

interface IResultCallback<T> {
    fun onError(errorCode: String?, errorMessage: String?)

    fun onSuccess(result: T)
}
