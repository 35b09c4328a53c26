/*
 * Reads the login and saved-account maps from CacheLibrary under fixed keys. isLogin is true only
 * when auth_token is present and non-empty, so a missing map or a blank token counts as logged
 * out. logout deletes only the login entry and keeps the saved account.
 */
package com.torbezo.app.service

import android.content.Context
import com.torbezo.app.library.CacheLibrary
import kotlinx.coroutines.runBlocking

/**
 * Login state kept in the cache: LoginActivity stores "passport_login_info" {email, auth_token, sub_token}
 * and "passport_account_info" {email, password, is_save_account}.
 */
class PassportService(context: Context) {
    val cacheLibrary = CacheLibrary(context)

    fun getLoginInfo(): Map<String, String>? = cacheLibrary.getCache<Map<String, String>>("passport_login_info")

    fun getAccountInfo(): Map<String, String>? = cacheLibrary.getCache<Map<String, String>>("passport_account_info")

    fun isLogin(): Boolean = !getLoginInfo()?.get("auth_token").isNullOrEmpty()

    /**
     * runBlocking holds the calling thread until the deletion completes.
     */
    fun logout() = runBlocking { cacheLibrary.delCache("passport_login_info") }
}
