/*
 * Fetches the user page data from the API, stores it in pageData and the cache, then switches to
 * the main thread to render it or toast the error.
 */
package com.torbezo.app.ui

import com.github.kr328.clash.common.log.Log
import com.torbezo.app.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 从接口获取用户页静态数据，存 cache */
internal suspend fun UserFragment.loadPageData(callback: (() -> Unit)?) {
    try {
        val res = apiService.getApiData("client_getUserPageData", null)
        if (res == null) throw Exception(getString(R.string.torbezo_text_api_error))
        // Any status other than 200 fails, using the server message unless it is null or empty.
        if (res.getInt("status") != 200) {
            val message: String? = res.getString("message")
            throw Exception(
                if (message.isNullOrEmpty()) getString(R.string.torbezo_text_api_error) else message,
            )
        }
        // A missing or non-object data field also counts as an API error.
        pageData = res.optJSONObject("data") ?: throw Exception(getString(R.string.torbezo_text_api_error))
        Log.d("KF_DEBUG getUserDataFromApi: " + pageData)
        cacheLibrary.setCache("user_page_data", pageData)
        withContext(Dispatchers.Main) { finishPageLoad(callback) }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) { showLoadError(e, callback) }
    }
}
