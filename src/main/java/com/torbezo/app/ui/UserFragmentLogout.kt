/*
 * Logs the user out on the server, then clears the cached login info and reports the outcome on
 * the main thread.
 */
package com.torbezo.app.ui

import android.util.Log

import com.torbezo.app.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 全局退出 */
internal suspend fun UserFragment.logout() {
    try {
        try {
            val jsResponse = apiService.getApiData("passport_logout", null)
            if (jsResponse == null) throw Exception(getString(R.string.torbezo_text_api_error))
        } catch (e: Exception) {
            // 接口请求失败时仍继续清除本地登录信息
            Log.e("ClashMetaForAndroid", "KF_DEBUG 退出登录接口请求失败", e)
        }
        // Reached whatever the server call returned; only failures here or in showing success
        // reach showLogoutError.
        passportService.cacheLibrary.delCache("passport_login_info")
        withContext(Dispatchers.Main) { showLogoutSuccess() }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) { showLogoutError(e) }
    }
}
