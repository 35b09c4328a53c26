/*
 * Fetches home page data for the current login state, caches and renders it only when it differs
 * from pageData, and invokes the optional callback on the main thread in each outcome.
 */
package com.torbezo.app.ui

import android.widget.Toast
import com.github.kr328.clash.common.log.Log
import com.torbezo.app.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun HomeFragment.loadPageData(
    callback: (() -> Unit)? = null,
) {
    try {
        // 从passportService拿登录信息
        val loginInfo = passportService.getLoginInfo()
        // 从loginInfo取邮箱
        val email = loginInfo?.get("email") ?: ""
        // 接口传参
        val isLogin = if (email.isEmpty()) "0" else "1"
        // Missing login info or a missing email is sent as is_login 0 with an empty email.
        val apiParams = mapOf("is_login" to isLogin, "email" to email)
        val responseData = apiService.getApiData("client_getHomePageData", apiParams)
        // 解析JSON
        val responseObj = responseData ?: throw Exception(getString(R.string.torbezo_text_api_error))
        // A missing status throws from getInt; any status other than 200 throws with the server
        // message, or the generic error text if that message is empty.
        val status = responseObj.getInt("status")
        // 接口返回异常
        if (status != 200) throw Exception(responseObj.getString("message")
            .takeUnless { it.isNullOrEmpty() }
                ?: getString(R.string.torbezo_text_api_error))
        // 解析数据
        val jsonObj = responseObj.optJSONObject("data") ?: throw Exception(getString(R.string.torbezo_text_api_error))
        // 对比数据是否需要更新
        if (pageData != null && pageData.toString() == jsonObj.toString()) {
            // 数据不需要更新
            Log.d("KF_DEBUG getHomePageDataFromApi: 数据不需要更新")
            // Unchanged data, compared as JSON text, skips caching and initPageShow but still runs
            // the callback.
            withContext(Dispatchers.Main) {
                callback?.invoke()
            }
            return
        }
        pageData = jsonObj
        Log.d("KF_DEBUG getHomePageDataFromApi: $jsonObj")
        cacheLibrary.setCache("home_page_data", pageData)
        // 初始化数据
        withContext(Dispatchers.Main) {
            initPageShow()
        }
        withContext(Dispatchers.Main) {
            callback?.invoke()
        }

    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            // Any failure runs the callback first, then shows the exception message as a long
            // toast.
            callback?.invoke()
            Toast.makeText(
                requireContext(),
                e.message,
                Toast.LENGTH_LONG
            ).show()
        }
    }
}
