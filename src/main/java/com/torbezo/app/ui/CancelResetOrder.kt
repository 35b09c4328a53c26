/*
 * Cancels the unpaid order whose trade number is held in pageData. It then launches either a
 * reload job or, on any failure, an error job on the fragment's lifecycle scope.
 */
package com.torbezo.app.ui

import androidx.lifecycle.lifecycleScope
import com.torbezo.app.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun UserFragment.cancelResetOrder() {
    try {
        val params = mapOf("trade_no" to pageData.getString("nopay_trade_no"))
        val resultJson = apiService.postApiData("order_cancelOrder", params)

        if (resultJson == null) {
            throw Exception(getString(R.string.torbezo_text_api_error))
        }

        val status = resultJson.getInt("status")
        // Any status other than 200 is a failure, reported with the server message unless that
        // message is null or empty.
        if (status != 200) {
            val msg = resultJson.getString("message")
            throw Exception(
                if (msg.isNullOrEmpty()) getString(R.string.torbezo_text_api_error) else msg
            )
        }

        val data = resultJson.optJSONObject("data")
        // The contents of data are never read; only its absence is treated as an error.
        if (data == null) {
            throw Exception(getString(R.string.torbezo_text_api_error))
        }

        // Both outcomes end by launching a separate job from the main dispatcher, so this function
        // returns without waiting for that job.
        withContext(Dispatchers.Main) {
            lifecycleScope.launch(block = UserFragmentResetOrderJobReload(this@cancelResetOrder))
        }
    } catch (e: Exception) {
        // Every exception from the try block, including those built above, goes to the error job.
        withContext(Dispatchers.Main) {
            lifecycleScope.launch(block = UserFragmentResetOrderJobError(this@cancelResetOrder, e))
        }
    }
}
