/*
 * Shows one order's details and lets the user cancel or pay it while it is still unpaid. onCreate
 * reads the trade number from the intent and calls loadPageData, which fetches the order on the IO
 * dispatcher and then fills every view on the main thread from the plan, price and order objects.
 * For an unpaid order with a positive amount it builds the payment-method list, and each selection
 * runs showPaymentFee then showPayMoney, which share the money fields. The cancel, reload, pay and
 * pay-dialog actions all end by calling loadPageData again, so the screen is rebuilt from fresh
 * server data after every action.
 */
package com.torbezo.app.ui.order

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.github.kr328.clash.common.log.Log
import com.github.kr328.clash.databinding.TorbezoActivityOrderDetailBinding
import com.torbezo.app.R
import com.torbezo.app.adapter.CartPriceItemAdapter
import com.torbezo.app.service.ApiService
import java.text.DecimalFormat
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

class DetailActivity : AppCompatActivity() {
    private lateinit var _binding: TorbezoActivityOrderDetailBinding
    private lateinit var apiService: ApiService
    /**
     * Sent as "trade_no" in every request; stays empty when the intent carries no extra.
     */
    private var tradeNo = ""
    /**
     * Order total in display units, set from the order's "total_amount" divided by 100; read by
     * showPaymentFee and showPayMoney.
     */
    private var orderMoney = 0.0
    /**
     * Read from "price_format" without dividing by 100; showPaymentFee compares the account
     * balance against it.
     */
    private var planPrice = 0.0
    /**
     * Whole "data" object of the last successful detail response; later reads of
     * "user_account_balance" and "payment_method" come from here.
     */
    private var pageData: JSONObject = JSONObject()
    private var orderInfo: JSONObject = JSONObject()
    private var planInfo: JSONObject = JSONObject()
    /**
     * Fee for the chosen payment method, written by showPaymentFee and added to orderMoney by
     * showPayMoney, so showPaymentFee must run first.
     */
    private var paymentFeeMoney = 0.0
    /**
     * Row of the "payment_method" array that is currently selected; its "id" is sent when paying
     * and its fee fields drive showPaymentFee.
     */
    private var paymentMethodInfo: JSONObject = JSONObject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.torbezo_activity_passport_login)
        // From here on, every view is reached through _binding, whose root becomes the content
        // view.
        _binding = TorbezoActivityOrderDetailBinding.inflate(layoutInflater)
        setContentView(_binding.root)
        // 公用
        apiService = ApiService(baseContext)
        // Looked up only after the binding root is set as content, because the toolbar lives in
        // that layout.
        val toolbar: Toolbar = findViewById(R.id.navBar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // 设置导航图标点击事件为返回键逻辑
        toolbar.setNavigationOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
        // 读取必要数据
        tradeNo = intent.getStringExtra("trade_no") ?: ""
        // 加载页面主数据
        loadPageData()
    }

    private fun loadPageData() {
        // The request runs on IO and every view change moves to Main, and any failure in either
        // part ends in the single catch that shows a toast with the message.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val response = apiService.getApiData("order_getDetail", Collections.singletonMap("trade_no", tradeNo))
                // Each check throws with the server's message, or with the generic API error text
                // when that message is empty, so the catch needs only one path.
                if (response == null) throw Exception(getString(R.string.torbezo_text_api_error))
                if (response.getInt("status") != 200) {
                    val msg: String? = response.getString("message")
                    throw Exception(if (msg.isNullOrEmpty()) getString(R.string.torbezo_text_api_error) else msg)
                }
                val data: JSONObject? = response.optJSONObject("data")
                if (data == null) throw Exception(getString(R.string.torbezo_text_api_error))
                pageData = data
                Log.d("KF_DEBUG pageData: $pageData")
                withContext(Dispatchers.Main) {
                    // 数据对象
                    orderInfo = pageData.optJSONObject("order_info")
                    planInfo = pageData.optJSONObject("plan_info")
                    // 隐藏加载层 | 显示内容层
                    _binding.loadingBox.visibility = View.GONE
                    _binding.scrollBox.visibility = View.VISIBLE
                    // 名称 & 内容 & 数据
                    _binding.textName.text = planInfo.optString("name")
                    // From API N the mode-taking overload is used; older devices fall back to the
                    // one-argument form.
                    _binding.textContent.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Html.fromHtml(planInfo.optString("content_show"), Html.FROM_HTML_MODE_LEGACY)
                    } else {
                        @Suppress("DEPRECATION")
                        Html.fromHtml(planInfo.optString("content_show"))
                    }
                    val dataVal: Int = planInfo.optInt("transfer_enable")
                    val resetVal: Int = planInfo.optInt("reset_traffic_method")
                    // A "reset_traffic_method" of 2 picks the one-time data wording, and any other
                    // value the reset wording; for example, a "transfer_enable" of 100 with method
                    // 2 formats the one-time string with 100.
                    _binding.textData.text = if (resetVal == 2) {
                        getString(R.string.torbezo_cart_field_data_value_onetime, dataVal)
                    } else {
                        getString(R.string.torbezo_cart_field_data_value_reset, dataVal)
                    }
                    // 时长 & 价格
                    val priceInfo: JSONObject? = pageData.optJSONObject("price_info")
                    Log.d("KF_DEBUG priceInfo: $priceInfo")
                    if (priceInfo != null) {
                        // "month_num" fills the duration string; the price views keep their layout
                        // text when "price_info" is absent.
                        _binding.textTime.text = getString(R.string.torbezo_cart_field_time_value, priceInfo.optInt("month_num"))
                        planPrice = priceInfo.optDouble("price_format")
                        // The "#.##" pattern rounds to at most two decimals and drops trailing
                        // zeros, so 19.9 shows "19.9" and 20.0 shows "20".
                        val priceShow: String = DecimalFormat("#.##").format(planPrice)
                        _binding.textPrice.text = "￥" + priceShow
                    }
                    // 抵扣金额 & 余额
                    val balanceAmount: Double = orderInfo.optDouble("balance_amount") / 100
                    if (balanceAmount > 0) {
                        val deductShow: String = DecimalFormat("#.##").format(balanceAmount)
                        _binding.textBalance.text = "-￥" + deductShow
                        // 显示余额抵扣区域
                        _binding.balanceBox.visibility = View.VISIBLE
                        _binding.balanceBar.visibility = View.VISIBLE
                    } else {
                        // 隐藏余额抵扣区域
                        _binding.balanceBox.visibility = View.GONE
                        _binding.balanceBar.visibility = View.GONE
                    }
                    // 订单号 & 创建时间
                    _binding.textTradeNo.text = orderInfo.optString("trade_no")
                    _binding.textCreateTime.text = orderInfo.optString("create_time")
                    // 订单价格
                    orderMoney = orderInfo.optDouble("total_amount") / 100
                    val moneyShow: String = DecimalFormat("#.##").format(orderMoney)
                    _binding.textOrderMoney.text = "￥" + moneyShow
                    // 订单状态
                    when (orderInfo.optInt("status")) {
                        0 -> {
                            _binding.textStatusName.text = getString(R.string.torbezo_order_tab_nopay)
                            _binding.textStatusName.setTextColor(Color.parseColor("#FF0000"))
                            _binding.textStatusRemark.text = getString(R.string.torbezo_order_status_remark_nopay)
                            _binding.alertPaymentMethod.visibility = View.VISIBLE
                            _binding.paymentBox.visibility = View.VISIBLE
                        }
                        2 -> {
                            _binding.textStatusName.text = getString(R.string.torbezo_order_tab_cancel)
                            _binding.textStatusName.setTextColor(Color.parseColor("#999999"))
                            _binding.textStatusRemark.text = getString(R.string.torbezo_order_status_remark_cancel)
                            _binding.alertPaymentMethod.visibility = View.GONE
                            _binding.paymentBox.visibility = View.GONE
                        }
                        else -> {
                            _binding.textStatusName.text = getString(R.string.torbezo_order_tab_finish)
                            _binding.textStatusName.setTextColor(Color.parseColor("#0FAC75"))
                            _binding.textStatusRemark.text = getString(R.string.torbezo_order_status_remark_finish)
                            _binding.alertPaymentMethod.visibility = View.GONE
                            _binding.paymentBox.visibility = View.GONE
                        }
                    }
                    // 非UnPaid格式内容
                    if (orderInfo.optInt("status") > 0) {
                        _binding.statusBtnBox.visibility = View.GONE
                        _binding.paymentBox.visibility = View.GONE
                        _binding.btnBox.visibility = View.GONE
                    }
                    // UnPaid格式内容
                    else {
                        _binding.statusBtnBox.visibility = View.VISIBLE
                        _binding.btnBox.visibility = View.VISIBLE
                        // With nothing to pay, no method list is built and the button text comes
                        // from the current paymentFeeMoney alone; with a zero fee it shows the
                        // balance wording.
                        if (orderMoney <= 0) {
                            _binding.paymentBox.visibility = View.GONE
                            showPayMoney()
                        } else {
                            // 支付列表数据 (使用 JSONArray)
                            _binding.paymentBox.visibility = View.VISIBLE
                            // getJSONArray throws if the key is missing, and the outer catch turns
                            // that into a toast.
                            val paymentListData: JSONArray = pageData.getJSONArray("payment_method")
                            // 初始化 RecyclerView
                            _binding.paymentListBox.layoutManager = GridLayoutManager(baseContext, 1)
                            // On each tap the chosen row is stored and the fee is recomputed
                            // before the pay text, because showPayMoney reads paymentFeeMoney.
                            val adapter = CartPriceItemAdapter(baseContext, paymentListData, { position, _ ->
                                // 选中支付方式后更新费用
                                paymentMethodInfo = paymentListData.getJSONObject(position)
                                showPaymentFee()
                                showPayMoney()
                            }, 1)
                            _binding.paymentListBox.adapter = adapter
                            // 保存当前支付方式
                            paymentMethodInfo = paymentListData.getJSONObject(0)
                            // 初始化默认选中 & 更新费用相关钱
                            // Only the highlight depends on the adapter's list. paymentMethodInfo
                            // is already set from index 0.
                            if ((adapter.priceList?.length() ?: 0) > 0) {
                                adapter.selectedPosition = 0
                                adapter.notifyDataSetChanged()
                            }
                            // Fee first, then button text, for the same ordering reason as in the
                            // tap callback.
                            showPaymentFee()
                            showPayMoney()
                        }
                        // 重新加载按钮
                        _binding.btnReload.setOnClickListener {
                            // The toast appears at once, before the new data arrives.
                            loadPageData()
                            Toast.makeText(baseContext, getString(R.string.torbezo_order_nopay_reload_success), Toast.LENGTH_LONG).show()
                        }
                        // 取消按钮
                        _binding.btnCancel.setOnClickListener {
                            // The negative button only closes the dialog; the cancel request is
                            // sent from the positive button alone.
                            AlertDialog.Builder(this@DetailActivity)
                                .setTitle(getString(R.string.torbezo_order_cancel_dialog_title))
                                .setMessage(getString(R.string.torbezo_order_cancel_dialog_message))
                                .setNegativeButton(getString(R.string.torbezo_order_cancel_dialog_btn_cancel)) { _, _ -> }
                                .setPositiveButton(getString(R.string.torbezo_order_cancel_dialog_btn_confirm)) { _, _ ->
                                    lifecycleScope.launch(Dispatchers.IO) {
                                        try {
                                            // Same error path as the detail request; on success
                                            // the page reloads so the new status hides the unpaid
                                            // actions.
                                            val response = apiService.postApiData("order_cancelOrder", Collections.singletonMap("trade_no", tradeNo))
                                            if (response == null) throw Exception(getString(R.string.torbezo_text_api_error))
                                            if (response.getInt("status") != 200) {
                                                val msg: String? = response.getString("message")
                                                throw Exception(if (msg.isNullOrEmpty()) getString(R.string.torbezo_text_api_error) else msg)
                                            }
                                            val data: JSONObject? = response.optJSONObject("data")
                                            if (data == null) throw Exception(getString(R.string.torbezo_text_api_error))
                                            withContext(Dispatchers.Main) {
                                                Toast.makeText(baseContext, getString(R.string.torbezo_cart_nopay_order_cancel_success), Toast.LENGTH_LONG).show()
                                                loadPageData()
                                            }
                                        } catch (e: Exception) {
                                            withContext(Dispatchers.Main) {
                                                Toast.makeText(baseContext, e.message, Toast.LENGTH_LONG).show()
                                            }
                                        }
                                    }
                                }
                                .show()
                        }
                        // 支付按钮
                        _binding.btnPay.setOnClickListener {
                            // Taps are blocked while the request is in flight, so the order is not
                            // submitted twice.
                            _binding.btnPay.setClickable(false)
                            lifecycleScope.launch(Dispatchers.IO) {
                                try {
                                    val response = apiService.postApiData("order_payOrder", mapOf(
                                        "trade_no" to tradeNo,
                                        "payment_method" to paymentMethodInfo.optInt("id").toString()
                                    ))
                                    if (response == null) throw Exception(getString(R.string.torbezo_text_api_error))
                                    if (response.getInt("status") != 200) {
                                        val msg: String? = response.getString("message")
                                        throw Exception(if (msg.isNullOrEmpty()) getString(R.string.torbezo_text_api_error) else msg)
                                    }
                                    val data: JSONObject? = response.optJSONObject("data")
                                    if (data == null) throw Exception(getString(R.string.torbezo_text_api_error))
                                    Log.d("KF_DEBUG payUrl: $data")
                                    withContext(Dispatchers.Main) {
                                        // When the server reports the order already settled, the
                                        // page is reloaded and the button is not re-enabled here.
                                        val isPaied: Boolean = data.optBoolean("is_paied")
                                        if (isPaied == true) {
                                            loadPageData()
                                            return@withContext
                                        }
                                        _binding.btnPay.setClickable(true)
                                        val payUrl: String? = data.optString("pay_url")
                                        // optString yields an empty string when "pay_url" is
                                        // missing, so this check means a URL came back; the dialog
                                        // stays open until its button reloads the page.
                                        if (payUrl != "") {
                                            AlertDialog.Builder(this@DetailActivity)
                                                .setTitle(getString(R.string.torbezo_cart_dialog_pay_title))
                                                .setMessage(getString(R.string.torbezo_cart_dialog_pay_message))
                                                .setPositiveButton(getString(R.string.torbezo_cart_dialog_pay_btn)) { _, _ -> loadPageData() }
                                                .setCancelable(false)
                                                .show()
                                                .setCanceledOnTouchOutside(false)
                                        }
                                        if (payUrl != "") {
                                            // The intent first names a specific browser package;
                                            // when that cannot resolve, the package is cleared so
                                            // any app that handles the URL can open it.
                                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(payUrl)).apply {
                                                setPackage("com.android.chrome")
                                            }
                                            if (intent.resolveActivity(baseContext.packageManager) == null) {
                                                intent.setPackage(null)
                                            }
                                            startActivity(intent)
                                        }
                                    }
                                } catch (e: Exception) {
                                    // On failure the button is re-enabled so the user can try
                                    // again.
                                    android.util.Log.e("ClashMetaForAndroid", "KF_DEBUG payOrder fail: ", e)
                                    withContext(Dispatchers.Main) {
                                        _binding.btnPay.setClickable(true)
                                        Toast.makeText(baseContext, e.message, Toast.LENGTH_LONG).show()
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    Toast.makeText(baseContext, e.message, Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    /**
     * Decides whether the payment-method area and fee rows are shown, and sets paymentFeeMoney for
     * showPayMoney.
     */
    private fun showPaymentFee() {
        // 您的余额可支付, 不需要该项
        if (pageData.optDouble("user_account_balance") >= planPrice) {
            // 隐藏支付相关内容
            paymentFeeMoney = 0.0
            _binding.paymentTitle.visibility = View.GONE
            _binding.paymentBox.visibility = View.GONE
            _binding.paymentBar.visibility = View.GONE
            _binding.feeBox.visibility = View.GONE
            _binding.feeBar.visibility = View.GONE
            _binding.feeRemark.visibility = View.GONE
            return
        }
        _binding.paymentTitle.visibility = View.VISIBLE
        _binding.paymentBox.visibility = View.VISIBLE
        _binding.paymentBar.visibility = View.VISIBLE
        // 计算手续费
        val handlingFeeFixed: Double = when (val v = paymentMethodInfo.opt("handling_fee_fixed")) {
            is Number -> v.toDouble()
            is String -> v.toDoubleOrNull() ?: 0.0
            else -> 0.0
        }
        val handlingFeePercent: Double = when (val v = paymentMethodInfo.opt("handling_fee_percent")) {
            is Number -> v.toDouble()
            is String -> v.toDoubleOrNull() ?: 0.0
            else -> 0.0
        }
        // The percent applies to orderMoney and the fixed part is added; for example, 100 with 2.5
        // percent and 1 fixed gives 3.5.
        paymentFeeMoney = (orderMoney * handlingFeePercent / 100) + handlingFeeFixed
        // 没有手续费
        if (paymentFeeMoney <= 0) {
            _binding.paymentBar.visibility = View.GONE
            _binding.feeBox.visibility = View.GONE
            _binding.feeBar.visibility = View.GONE
            _binding.feeRemark.visibility = View.GONE
        }
        // 有手续费
        else {
            _binding.paymentBar.visibility = View.VISIBLE
            _binding.feeBox.visibility = View.VISIBLE
            _binding.feeBar.visibility = View.VISIBLE
            _binding.feeRemark.visibility = View.VISIBLE
            val feeShow: String = DecimalFormat("#.##").format(paymentFeeMoney)
            _binding.textFee.text = ((if (paymentFeeMoney > 0) "+" else "")) + "￥" + feeShow
        }
    }

    /**
     * Builds the pay button label from orderMoney plus the current paymentFeeMoney; for example,
     * 100 + 3.5 shows the pay text with "103.5".
     */
    private fun showPayMoney() {
        val payAmount: Double = orderMoney + paymentFeeMoney
        if (payAmount > 0) {
            val moneyText: String = DecimalFormat("#.##").format(payAmount)
            _binding.btnPay.text = getString(R.string.torbezo_cart_btn_pay_text, moneyText)
        } else {
            // A total of zero or less uses the balance wording instead of an amount.
            _binding.btnPay.text = getString(R.string.torbezo_cart_btn_pay_balance)
        }
    }
}
