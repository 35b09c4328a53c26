/*
 * Writes every message under one fixed tag at debug, warning or error level; a null throwable logs
 * the message alone.
 */
package com.github.kr328.clash.common.log

object Log {
    private const val TAG = "App"

    fun d(message: String) {
        android.util.Log.d(TAG, message)
    }

    fun w(message: String) {
        android.util.Log.w(TAG, message)
    }

    fun e(message: String, throwable: Throwable? = null) {
        android.util.Log.e(TAG, message, throwable)
    }
}
