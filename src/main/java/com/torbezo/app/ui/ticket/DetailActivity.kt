/*
 * Shows one support ticket's detail screen. It fetches the ticket by the id passed in the
 * launching intent, fills the header, status button and message list, and keeps polling while the
 * ticket is open. loadPageData does each fetch on the IO dispatcher and switches to the main
 * thread for every view change. A successful load of an open ticket restarts the 15-second refresh
 * job and rebinds the close and send buttons. Sending a reply reloads the page, and closing the
 * ticket finishes the activity; the binding, the refresh job and the highest message id seen are
 * shared across all these calls.
 */
package com.torbezo.app.ui.ticket

import android.app.AlertDialog
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager

import com.github.kr328.clash.common.log.Log
import com.github.kr328.clash.databinding.TorbezoActivityTicketDetailBinding
import com.torbezo.app.R
import com.torbezo.app.adapter.OrderListAdapter
import com.torbezo.app.service.ApiService

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

class DetailActivity : AppCompatActivity() {
    private lateinit var apiService: ApiService
    private lateinit var adapter: OrderListAdapter
    /**
     * Nullable so onDestroy can drop it; every later view access goes through _binding?.let, so
     * results arriving after destruction change nothing.
     */
    private var _binding: TorbezoActivityTicketDetailBinding? = null

    private var pageData = JSONObject()
    /**
     * Polling loop started by an open-ticket load; it is cancelled before each restart and in
     * onDestroy.
     */
    private var autoRefreshJob : Job? = null
    /**
     * Read from the "id" intent extra, 0 when the extra is missing, and sent as a string in every
     * request.
     */
    private var ticketId = 0
    /**
     * Highest message id seen so far; it only grows, and the list is rebound only when a response
     * holds a larger id.
     */
    private var lastMessageId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.torbezo_activity_passport_login)
        _binding = TorbezoActivityTicketDetailBinding.inflate(layoutInflater)
        setContentView(_binding!!.root)

        // 初始化ApiService
        apiService = ApiService(baseContext)

        // 创建自定义的导航栏
        val toolbar = findViewById<Toolbar>(R.id.navBar)
        // 设置导航栏
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // 设置导航栏导航图标和点击事件
        toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }

        // 初始化列表
        adapter = OrderListAdapter(baseContext, 3)
        _binding?.rvMsg?.let { rvMsg ->
            rvMsg.adapter = adapter
            // A single-column grid, so messages stack one per row.
            rvMsg.layoutManager = GridLayoutManager(baseContext, 1)
        }

        // 获取参数并显示页面
        ticketId = intent.getIntExtra("id", 0)
        // This is the first fetch; later ones come from the refresh loop and from a successful
        // reply.
        loadPageData()
    }

    fun loadPageData() {
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                // API接口
                val response = apiService.getApiData("ticket_getDetail", mapOf("id" to ticketId.toString()))
                // A null response, a non-200 status, missing data or a JSON read error all end in
                // the catch below, which shows the message as a long toast.
                if (response == null) throw Exception(getString(R.string.torbezo_text_api_error))
                if (response.getInt("status") != 200) {
                    var apiMessage = response.getString("message")
                    // getString throws when the key is absent, which also lands in the catch; an
                    // empty message falls back to the generic API error text.
                    if (apiMessage.isNullOrEmpty()) apiMessage = getString(R.string.torbezo_text_api_error)
                    throw Exception(apiMessage)
                }

                // 没有数据
                var responseData = response.optJSONObject("data")
                if (responseData == null) throw Exception(getString(R.string.torbezo_text_api_error))

                // 赋值数据
                pageData = responseData
                Log.d("KF_DEBUG pageData: $pageData")

                // 更新数据
                withContext(Dispatchers.Main) {
                    // 显示页面
                    _binding?.let {  it.loadingBox.visibility = View.GONE }
                    _binding?.let {  it.topBox.visibility = View.VISIBLE }
                    _binding?.let {  it.rvMsg.visibility = View.VISIBLE }
                    _binding?.let {  it.bottomBox.visibility = View.VISIBLE }

                    // 消息时间
                    pageData.optString("create_time").let { value ->
                        _binding?.let {  it.tvTime.text = value }
                    }

                    // 工单状态
                    if (pageData.optInt("status") > 0) {
                        // Any status above 0 counts as closed: the button becomes a grey label,
                        // the reply area is hidden, and no refresh job is started in this branch.
                        _binding?.let { it.btnStatus.text = getString(R.string.torbezo_ticket_status_closed) }
                        _binding?.let { it.btnStatus.setBackgroundColor(Color.GRAY) } // 灰色
                        _binding?.let {  it.bottomBox.visibility = View.GONE }
                    } else {
                        // Status 0, or a missing status since optInt then yields 0, means the
                        // ticket is open.
                        _binding?.let { it.btnStatus.text = getString(R.string.torbezo_ticket_btn_close) }
                        _binding?.let { it.btnStatus.setBackgroundColor(Color.RED) } // 红色
                        _binding?.let {  it.bottomBox.visibility = View.VISIBLE }

                        // 自动同步数据
                        autoRefreshJob?.cancel()
                        // Each successful open-ticket load cancels the running loop and starts a
                        // fresh one, so the 15-second wait restarts after every load. For example,
                        // a reply sent 5 s into a wait triggers a reload whose completion resets
                        // the timer to 15 s from that moment.
                        autoRefreshJob = lifecycleScope.launch(Dispatchers.Main) {
                            while (true) {
                                delay(15000)
                                if (!isDestroyed && isFinishing) break
                                // Returns as soon as the fetch is launched; when that fetch
                                // succeeds for an open ticket, it cancels this very loop and
                                // replaces it.
                                loadPageData()
                            }
                        }

                        // 关闭工单事件
                        _binding?.let {
                            // setOnClickListener replaces the previous listener, so rebinding on
                            // every refresh still leaves a single handler.
                            it.btnStatus.setOnClickListener {
                                // The ticket is closed only after the user confirms; the cancel
                                // button just dismisses the dialog.
                                AlertDialog.Builder(this@DetailActivity)
                                    .setTitle(getString(R.string.torbezo_ticket_close_alert_title))
                                    .setMessage(getString(R.string.torbezo_ticket_close_alert_message))
                                    .setNegativeButton(getString(R.string.torbezo_btn_cancel)) { _, _ -> }
                                    .setPositiveButton(getString(R.string.torbezo_btn_confirm)) { _, _ ->
                                        closeTicket()
                                    }
                                    .show()
                            }
                        }

                        // 发送工单事件
                        _binding?.let {
                            it.btnSend.setOnClickListener {
                                val message = _binding?.etReply?.text.toString().trim()
                                // Whitespace-only input trims to empty and is rejected here
                                // without a request.
                                if (message.length == 0) { Toast.makeText(baseContext, "请输入回复内容", Toast.LENGTH_SHORT).show(); return@setOnClickListener }
                                // The button stays disabled until the request ends, so repeated
                                // taps cannot post the same reply twice; both the success path and
                                // the failure path enable it again.
                                _binding?.let {  it.btnSend.isEnabled = false }
                                lifecycleScope.launch(Dispatchers.IO) {
                                    try {
                                        // API接口
                                        val response = apiService.postApiData("ticket_sendReply", mapOf(Pair("id", ticketId.toString()), Pair("message", message)))
                                        if (response == null) throw Exception(getString(R.string.torbezo_text_api_error))
                                        if (response.getInt("status") != 200) {
                                            var apiMessage = response.getString("message")
                                            if (apiMessage.isNullOrEmpty()) apiMessage = getString(R.string.torbezo_text_api_error)
                                            throw Exception(apiMessage)
                                        }

                                        // 没有数据
                                        var responseData = response.optJSONObject("data")
                                        // The reply's data is not read; it only has to be present
                                        // for the send to count as successful.
                                        if (responseData == null) throw Exception(getString(R.string.torbezo_text_api_error))

                                        // 更新数据
                                        withContext(Dispatchers.Main) {
                                            // 加载数据
                                            loadPageData()
                                            // The reload runs on its own coroutine, so the input
                                            // is cleared at once, before the new messages arrive.
                                            _binding?.let {  it.etReply.setText("") }
                                            _binding?.let {  it.btnSend.isEnabled = true }
                                            // 收起键盘
                                            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                                            val view = this@DetailActivity.getCurrentFocus()
                                            // Without a focused view there is no window token to
                                            // hide the keyboard from, so nothing is done.
                                            if (view != null)
                                                imm.hideSoftInputFromWindow(view.windowToken, 0)
                                        }
                                    } catch (e: Exception) {
                                        withContext(Dispatchers.Main) {
                                            Toast.makeText(baseContext, e.message, Toast.LENGTH_LONG).show()
                                            _binding?.let {  it.btnSend.isEnabled = true }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // 标题
                    pageData.optString("subject").let { value ->
                        _binding?.let {  it.tvSubject.text = value }
                    }

                    // 消息列表
                    val messageList = pageData.optJSONArray("message")
                    // A missing or empty array leaves the current list and lastMessageId
                    // untouched.
                    if (messageList != null && messageList.length() > 0) {
                        // 对比消息ID与本地最大ID
                        var hasNewMessage = false
                        val length = messageList.length()
                        for (i in 0 until length) {
                            val item = messageList.optJSONObject(i)
                            // optInt yields 0 for a missing id, which never exceeds lastMessageId,
                            // so such items cannot trigger a rebind on their own.
                            val messageId = item.optInt("id")
                            // Tracks the running maximum. With lastMessageId 4 and ids 3, 5, 6, it
                            // becomes 6 and flags new messages. A later refresh with the same ids
                            // finds none above 6 and leaves the list alone.
                            if (messageId > lastMessageId) {
                                lastMessageId = messageId
                                hasNewMessage = true
                            }
                        }

                        // 定格列表到最后一个位置
                        if (hasNewMessage) {
                            // The whole array replaces the adapter's list, and the view scrolls to
                            // its last item so the newest message is shown.
                            adapter.orderList = messageList
                            adapter.notifyDataSetChanged()
                            _binding?.rvMsg?.scrollToPosition(adapter.orderList!!.length() - 1)
                        }
                    }
                }
            } catch (e: Exception) {
                // A failed load does not touch the running loop, so polling retries 15 seconds
                // later and shows this toast again if that fetch also fails.
                withContext(Dispatchers.Main) {
                    Toast.makeText(baseContext, e.message, Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    // 关闭工单
    fun closeTicket() {
        // Applies the same response checks as the page load, requiring data to be present though
        // it is unused. On success it finishes the activity instead of reloading, which also stops
        // the refresh job through onDestroy.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                // API接口
                val response = apiService.postApiData("ticket_closeTicket", mapOf(Pair("id", ticketId.toString())))
                if (response == null) throw Exception(getString(R.string.torbezo_text_api_error))
                if (response.getInt("status") != 200) {
                    var apiMessage = response.getString("message")
                    if (apiMessage.isNullOrEmpty()) apiMessage = getString(R.string.torbezo_text_api_error)
                    throw Exception(apiMessage)
                }

                // 没有数据
                var responseData = response.optJSONObject("data")
                if (responseData == null) throw Exception(getString(R.string.torbezo_text_api_error))

                // 更新数据
                withContext(Dispatchers.Main) {
                    Toast.makeText(baseContext, getString(R.string.torbezo_ticket_close_success), Toast.LENGTH_SHORT).show()
                    this@DetailActivity.finish()
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    Toast.makeText(baseContext, e.message, Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    override fun onDestroy() {
        // The job is stopped before super.onDestroy, and the binding is cleared last, so
        // coroutines that still resume find null and skip their view updates.
        autoRefreshJob?.cancel()
        super.onDestroy()
        _binding = null
    }
}
