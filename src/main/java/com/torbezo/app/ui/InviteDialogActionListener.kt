/*
 * Handles the confirm button of dialogs on several screens, choosing the action by classId and not
 * by the button pressed. With the default 0 it posts the money transfer through InviteActivity,
 * using that activity's isConverting flag, apiService and pageData. With 1 it opens the order
 * detail page of a CartActivity, and any other value closes the ticket of a DetailActivity. The
 * caller must pass an activity of the type its classId expects, or the cast throws.
 */
package com.torbezo.app.ui

import android.content.DialogInterface
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.torbezo.app.R
import com.torbezo.app.ui.ticket.DetailActivity
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * (dialog)OnClickListener with AppCompatActivity param
 */
class InviteDialogActionListener(private val activity: AppCompatActivity, private val classId: Int = 0) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (classId) {
            0 -> {
                val _activity = activity as InviteActivity
                //处理(确认转换)
                if(!_activity.isConverting) {
                    _activity.isConverting = true
                    //请求
                    _activity.lifecycleScope.launch(Dispatchers.IO) {
                        try {
                            // The whole current balance is sent as the text of its Double, e.g.
                            // 12.5 becomes "12.5".
                            val params = Collections.singletonMap<String, String>("money", _activity.pageData.optDouble("current_money").toString())
                            val response = _activity.apiService.postApiData("invite_transferMoney", params) ?: throw Exception(_activity.getString(
                                R.string.torbezo_text_api_error))
                            if (response.optInt("status") != 200) {
                                throw Exception(response.optString("message").ifEmpty { _activity.getString(R.string.torbezo_text_api_error) })
                            }
                            // On success the page is reloaded, which refreshes the balance and
                            // rebinds the buttons.
                            withContext(Dispatchers.Main) {
                                //提示
                                Toast.makeText(_activity.baseContext, _activity.getString(R.string.torbezo_invite_text_convert_money_success), Toast.LENGTH_SHORT).show()
                                //刷新页面数据
                                _activity.loadPageData()
                            }
                        }catch (ex: Exception) {
                            // The flag is reset before switching threads, so the user can retry
                            // after any failure.
                            _activity.isConverting = false //重置
                            withContext(Dispatchers.Main) {
                                Toast.makeText(_activity.baseContext, ex.message, Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                }
            }
            1 -> {
                val cartActivity = activity as CartActivity
                //打开订单详情页面
                cartActivity.openOrderDetailPage(cartActivity.tradeNo)
            }
            else -> {
                //关闭 ticket
                val ticketActivity = activity as DetailActivity
                ticketActivity.closeTicket()
            }
        }
    }

}
