/*
 * Stops the Clash service through the given context, logging and swallowing any Exception so the
 * caller goes on.
 */
package com.torbezo.app.ui

import android.content.Context
import android.util.Log
import com.github.kr328.clash.util.stopClashService

fun stopClashQuietly(baseContext:Context) {
    try {
        baseContext.stopClashService()
    } catch (e: Exception) {
        Log.e("ClashMetaForAndroid", "KF_DEBUG 停止 Clash 失败", e)
    }
}
