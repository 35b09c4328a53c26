/*
 * Creates a reset-priced order for the plan stored in pageData and opens DetailActivity with the
 * trade number that comes back. If the request fails or returns no usable data, the exception is
 * shown as a long toast on the main dispatcher.
 */
package com.torbezo.app.ui

import android.content.Intent
import android.widget.Toast
import com.torbezo.app.R
import com.torbezo.app.ui.order.DetailActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun UserFragment.createResetOrderRequest() {
    try {
        // A missing plan_id is sent as "0", so the request still goes out.
        val planId = pageData.optInt("plan_id", 0).toString()
        val params = mapOf("plan_id" to planId, "price_type" to "reset")
        val resultJson = apiService.postApiData("order_createOrder", params)

        if (resultJson == null) {
            throw Exception(getString(R.string.torbezo_text_api_error))
        }

        val status = resultJson.getInt("status")
        if (status != 200) {
            val msg = resultJson.getString("message")
            throw Exception(
                if (msg.isNullOrEmpty()) getString(R.string.torbezo_text_api_error) else msg
            )
        }

        val data = resultJson.optJSONObject("data")
        if (data == null) {
            throw Exception(getString(R.string.torbezo_text_api_error))
        }

        // Even if trade_no is absent, the activity still opens.
        val tradeNo = data.optString("trade_no")
        val newIntent = Intent(baseContext, DetailActivity::class.java)
        newIntent.putExtra("trade_no", tradeNo)
        startActivity(newIntent)
    } catch (e: Exception) {
        // Failures from the request and from starting the activity both end up in this long toast.
        withContext(Dispatchers.Main) {
            e.showToast(baseContext, Toast.LENGTH_LONG)
        }
    }
}
