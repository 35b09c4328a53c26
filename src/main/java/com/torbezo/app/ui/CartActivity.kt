/*
 * Runs a checkout screen for one plan. It loads page data from the API for the plan id and price
 * type given in the intent, lets the user pick a price and a payment method, and then pays.
 * loadPageData fills pageData, planInfo, priceInfo and paymentMethodInfo, and showPriceInfo,
 * showPaymentFee and showPayMoney then read them in that order to set planPrice, balancePayMoney,
 * paymentFeeMoney and the total on the pay button. Network calls run on Dispatchers.IO and switch
 * to Dispatchers.Main before touching views. Paying goes from createOrder, which stores tradeNo,
 * to payOrder, while an existing unpaid order blocks paying until initNopayOrder cancels it and
 * reloads the page.
 */
package com.torbezo.app.ui

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.kr328.clash.common.log.Log
import com.github.kr328.clash.databinding.TorbezoActivityCartBinding
import com.torbezo.app.R
import com.torbezo.app.adapter.CartPriceItemAdapter
import com.torbezo.app.service.ApiService
import com.torbezo.app.ui.order.DetailActivity

import java.text.DecimalFormat
import java.util.Collections

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import com.torbezo.app.service.PassportService

import org.json.JSONObject

class CartActivity : AppCompatActivity() {
    /**
     * View binding used for every view update after onCreate; those updates must run on the main
     * thread.
     */
    lateinit var _binding: TorbezoActivityCartBinding

    lateinit var apiService: ApiService

    /**
     * Data object from the last successful cart_getPageData reply. showPriceInfo and
     * showPaymentFee reread user_account_balance from it, so neither may run before loadPageData
     * has set it.
     */
    lateinit var pageData: JSONObject

    /**
     * Requested plan from the intent; 0 when the extra is missing.
     */
    var planId: Int = 0
    /**
     * Starts as the requested type, where empty means none was requested. showPriceInfo then
     * overwrites it with the selected price's type, which createOrder sends.
     */
    var priceType: String = ""
    /**
     * These three lateinit objects are set in loadPageData and by the adapter click callbacks;
     * reading one before it is set throws.
     */
    lateinit var planInfo: JSONObject
    lateinit var priceInfo: JSONObject
    lateinit var paymentMethodInfo: JSONObject
    var userEmail: String = ""
    /**
     * Empty until createOrder succeeds. The pay button uses empty to choose between creating and
     * paying. In this class only createOrder sets it, so later clicks pay the same trade number.
     */
    var tradeNo: String = ""

    /**
     * Positive when the server reports an unpaid order; it blocks the pay button and greys it out.
     */
    var nopayOrderId: Int = 0
    /**
     * Money values derived in showPriceInfo and showPaymentFee; showPayMoney shows planPrice -
     * balancePayMoney + paymentFeeMoney.
     */
    var planPrice: Double = 0.0
    var balancePayMoney: Double = 0.0
    var paymentFeeMoney: Double = 0.0

    /**
     * The screen stays on loadingBox until loadPageData returns on the IO dispatcher.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.torbezo_activity_cart)
        _binding = TorbezoActivityCartBinding.inflate(layoutInflater)
        setContentView(_binding.root)
        apiService = ApiService(baseContext)

        val navBar = findViewById<Toolbar>(R.id.navBar)
        setSupportActionBar(navBar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        navBar.setNavigationOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

        // getIntExtra falls back to 0, and getStringExtra's null becomes "" below.
        planId = intent.getIntExtra("plan_id", 0)
        priceType = intent.getStringExtra("price_type") ?: ""

        // getLoginInfo may return null, in which case an empty email is posted.
        val loginInfo = PassportService(baseContext).getLoginInfo()
        userEmail = loginInfo?.get("email") ?: ""

        // lifecycleScope cancels this work when the activity is destroyed.
        lifecycleScope.launch(Dispatchers.IO) {
            loadPageData()
        }
    }

    /**
     * Posts the user, plan and price type to cart_getPageData and builds the whole screen from the
     * reply. Any failure is caught below and shown as a toast: a non-JSON reply, a status other
     * than 200, a missing data object, or a JSON exception while reading fields. If it fails
     * before the main-thread block, the loading view stays up.
     */
    suspend fun loadPageData() {
        try {
            val postData: Map<String, String> = mapOf(
                    Pair("user_email", userEmail),
                    Pair("plan_id", planId.toString()),
                    Pair("price_type", priceType)
            )
            val jsonData = apiService.postApiData("cart_getPageData", postData)
            if (jsonData !is JSONObject) {
                throw Exception(getString(R.string.torbezo_text_api_error))
            }

            // getInt and getString throw JSONException when the key is missing, and the catch
            // below handles it like any API error.
            if (jsonData.getInt("status") != 200) {
                val msg = jsonData.getString("message")
                throw Exception(if(msg.isNullOrEmpty()) getString(R.string.torbezo_text_api_error) else msg)
            }
            val jsonDataData = jsonData.optJSONObject("data")
            if (jsonDataData !is JSONObject) {
                throw Exception(getString(R.string.torbezo_text_api_error))
            }

            pageData = jsonDataData
            Log.d("KF_DEBUG getCartPageDataFromApi: $pageData")

            withContext(Dispatchers.Main) {
                _binding.loadingBox.visibility = View.GONE
                _binding.scrollBox.visibility = View.VISIBLE
                _binding.btnBox.visibility = View.VISIBLE

                // Known page types map to localized titles, an unknown type is shown as it is, and
                // a missing one gives an empty title.
                var pageName = pageData.optString("page_type", "");
                pageName = when (pageName) {
                    "new" -> getString(R.string.torbezo_cart_page_name_new)
                    "renew" -> getString(R.string.torbezo_cart_page_name_renew)
                    "reset" -> getString(R.string.torbezo_cart_page_name_reset)
                    else -> pageName
                }
                (_binding.navBar as Toolbar).title = pageName
                // optInt returns 0 for a missing key, so a reply without nopay_order_id means
                // there is no unpaid order.
                nopayOrderId = pageData.optInt("nopay_order_id");
                if (nopayOrderId <= 0) {
                    _binding.alertNopayOrder.visibility = View.GONE
                    _binding.alertPaymentMethod.visibility = View.VISIBLE
                } else {
                    _binding.alertNopayOrder.visibility = View.VISIBLE
                    _binding.alertPaymentMethod.visibility = View.GONE

                    // getString throws when nopay_trade_no is missing, which sends the rest of the
                    // setup into the catch.
                    val nopayTradeNo = pageData.getString("nopay_trade_no")
                    _binding.btnViewNopayOrder.setOnClickListener {
                        openOrderDetailPage(nopayTradeNo)
                    }
                    // After a successful cancel, initNopayOrder reloads the page, which runs this
                    // block again and rebinds every listener.
                    _binding.btnCancelNopayOrder.setOnClickListener {
                        lifecycleScope.launch(Dispatchers.IO) {
                            initNopayOrder(nopayTradeNo)
                        }
                    }
                }

                planInfo = pageData.optJSONObject("plan_info")
                _binding.textName.text = planInfo.optString("name")
                val contentShow =  planInfo.optString("content_show")
                // The flagged fromHtml overload needs API 24; older devices use the
                // single-argument form.
                _binding.textContent.text = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    android.text.Html.fromHtml(contentShow, android.text.Html.FROM_HTML_MODE_COMPACT)
                } else {
                    android.text.Html.fromHtml(contentShow)
                }

                val priceList = planInfo.optJSONArray("price_list")
                (_binding.priceBox as RecyclerView).layoutManager = GridLayoutManager(baseContext, 1)
                // Selecting a price refreshes price, fee and total in that order. The fee reads
                // planPrice and balancePayMoney from showPriceInfo, and the total reads all three
                // values.
                var priceAdapter = CartPriceItemAdapter(
                        baseContext,
                        priceList,
                        { index, item: JSONObject ->
                            priceInfo = item
                            showPriceInfo()
                            showPaymentFee()
                            showPayMoney()
                        },
                        0
                )
                (_binding.priceBox as RecyclerView).adapter = priceAdapter
                // Preselect the requested price type, or the first price when none was requested
                for(i in 0 until priceList.length()) {
                    val item = priceList.optJSONObject(i)
                    val itemType = item.optString("type");
                    // With no requested type the first item wins. Otherwise the first item whose
                    // type matches wins, so a match at index 2 selects row 2. When nothing
                    // matches, priceInfo keeps its earlier value; on the first load it is unset,
                    // so showPriceInfo throws into the catch.
                    if (priceType == "" || itemType == priceType) {
                        priceInfo = item
                        // The bounds check runs against the adapter's own list before the
                        // selection is marked.
                        if (i >= 0 && i < (priceAdapter.priceList?.length() ?: 0)) {
                            priceAdapter.selectedPosition = i
                            priceAdapter.notifyDataSetChanged()
                        }
                        break
                    }
                }
                showPriceInfo()

                // getJSONArray throws on a missing key, and getJSONObject(0) throws on an empty
                // array, so a reply with no payment methods ends in the catch.
                val paymentMethods = pageData.getJSONArray("payment_method")
                (_binding.paymentBox as RecyclerView).layoutManager = GridLayoutManager(baseContext, 1)
                var paymentMethodAdapter = CartPriceItemAdapter( baseContext,
                        paymentMethods,
                        { index, item: JSONObject ->
                            paymentMethodInfo = item
                            showPaymentFee()
                            showPayMoney()
                        },
                        1
                )
                (_binding.paymentBox as RecyclerView).adapter = paymentMethodAdapter
                // The first method is preselected so that paymentMethodInfo is set before
                // showPaymentFee reads it.
                paymentMethodInfo = paymentMethods.getJSONObject(0)
                if ((paymentMethodAdapter.priceList?.length() ?: 0) > 0) {
                    paymentMethodAdapter.selectedPosition = 0
                    paymentMethodAdapter.notifyDataSetChanged()
                }
                showPaymentFee()
                showPayMoney()

                // An order is created on the first click; later clicks only pay the existing one
                _binding.btnPay.setOnClickListener {
                    // While an unpaid order exists, a click only shows a toast.
                    if (nopayOrderId > 0) {
                        Toast.makeText(baseContext, R.string.torbezo_cart_nopay_order_alert_text, Toast.LENGTH_SHORT).show()
                    } else {
                        // The button stays unclickable while requests run. createOrder or payOrder
                        // makes it clickable again on failure or once payOrder's reply arrives.
                        _binding.btnPay.setClickable(false)
                        if (tradeNo == "") {
                            _binding.btnPay.setClickable(false)
                            lifecycleScope.launch(Dispatchers.IO) {
                                createOrder()
                            }
                        } else {
                            lifecycleScope.launch(Dispatchers.IO) {
                                payOrder()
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

    /**
     * Posts the unpaid trade number to order_cancelOrder and validates the reply like loadPageData
     * does; the data object is required but not read. On success it shows a toast and reloads the
     * page, which hides the unpaid-order alert when the server no longer reports one.
     */
    suspend fun initNopayOrder(nopayTradeNo: String) {
        try {
            val postData: Map<String, String> =
                Collections.singletonMap("trade_no", nopayTradeNo)
            val jsonData = apiService.postApiData("order_cancelOrder", postData)
            if (jsonData !is JSONObject) {
                throw Exception(getString(R.string.torbezo_text_api_error))
            }

            if (jsonData.getInt("status") != 200) {
                val msg = jsonData.getString("message")
                throw Exception(if(msg.isNullOrEmpty()) getString(R.string.torbezo_text_api_error) else msg)
            }
            val jsonDataData = jsonData.optJSONObject("data")
            if (jsonDataData !is JSONObject) {
                throw Exception(getString(R.string.torbezo_text_api_error))
            }

            withContext(Dispatchers.Main) {
                Toast.makeText(baseContext, getString(R.string.torbezo_cart_nopay_order_cancel_success), Toast.LENGTH_LONG).show()

                // The reload starts a new IO coroutine because this block runs on the main thread.
                lifecycleScope.launch(Dispatchers.IO) {
                    loadPageData()
                }
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                Toast.makeText(baseContext, e.message, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Must run before showPaymentFee, because it sets planPrice and balancePayMoney, which the fee
     * and total depend on.
     */
    fun showPriceInfo() {
        priceType = priceInfo.optString("type")

        val month_num = priceInfo.optInt("month_num")
        // optInt gives 0 months when month_num is missing.
        _binding.textTime.text = getString(R.string.torbezo_cart_field_time_value, month_num)

        val transfer_enable = planInfo.optInt("transfer_enable")
        val reset_traffic_method = planInfo.optInt("reset_traffic_method")
        // A value of 2 selects the _onetime string; any other value, including a missing one,
        // selects the _reset string.
        _binding.textData.text = if (reset_traffic_method == 2)
            getString(R.string.torbezo_cart_field_data_value_onetime, transfer_enable)
        else
            getString(R.string.torbezo_cart_field_data_value_reset, transfer_enable)

        // optDouble returns NaN when price_format is missing or not numeric, and that value then
        // flows into every later sum.
        planPrice = priceInfo.optDouble("price_format")
        // The pattern "#.##" keeps at most two decimals and drops trailing zeros: 30.0 shows as
        // "30", 29.9 as "29.9", and 19.999 rounds to "20".
        val planPriceRemove0 = DecimalFormat("#.##").format(planPrice)
        _binding.textPrice.text = "\uffe5${planPriceRemove0}"

        // The balance covers at most the plan price
        val balance = pageData.optDouble("user_account_balance")
        if (balance <= 0) {
            _binding.balanceBox.visibility = View.GONE
            _binding.balanceBar.visibility = View.GONE
            balancePayMoney = 0.0
        } else {
            _binding.balanceBox.visibility = View.VISIBLE
            _binding.balanceBar.visibility = View.VISIBLE
            // With a balance of 50 and a price of 30, balancePayMoney is 30; with a balance of 10
            // it is 10.
            balancePayMoney = if (balance > planPrice) planPrice else balance
            val balancePayMoneyRemove0 = DecimalFormat("#.##").format(balancePayMoney)
            _binding.textBalance.text = "-\uffe5${balancePayMoneyRemove0}"
        }
    }

    /**
     * Rereads the raw balance rather than balancePayMoney. If the balance covers the price, it
     * zeroes the fee and hides every payment and fee row. Otherwise it charges the fixed fee plus
     * a percentage of the part the balance leaves unpaid.
     */
    fun showPaymentFee() {
        // No payment method is needed when the balance pays the whole plan
        val balance = pageData.optDouble("user_account_balance")
        // Equality counts as covered: with a balance of 30 and a price of 30 the fee is 0.
        // paymentMethodInfo is still sent by createOrder and payOrder even though the list is
        // hidden.
        if (balance >= planPrice) {
            paymentFeeMoney = 0.0
            _binding.balanceBar.visibility = View.GONE
            _binding.paymentTitle.visibility = View.GONE
            _binding.paymentBox.visibility = View.GONE
            _binding.paymentBar.visibility = View.GONE
            _binding.feeBox.visibility = View.GONE
            _binding.feeBar.visibility = View.GONE
            _binding.feeRemark.visibility = View.GONE
            return
        } else {
            _binding.balanceBar.visibility = View.VISIBLE
            _binding.paymentTitle.visibility = View.VISIBLE
            _binding.paymentBox.visibility = View.VISIBLE
            _binding.paymentBar.visibility = View.VISIBLE
        }

        // Fees may come as numbers or as numeric strings
        var feeFixed = paymentMethodInfo.opt("handling_fee_fixed").let { it ->
            when (it) {
                is Number -> it.toDouble()
                is String -> it.toDoubleOrNull() ?: 0.0
                else -> 0.0
            }
        }
        // A string that does not parse as a number, like a missing key, counts as 0.
        var percentFee = paymentMethodInfo.opt("handling_fee_percent").let { it ->
            when (it) {
                is Number -> it.toDouble()
                is String -> it.toDoubleOrNull() ?: 0.0
                else -> 0.0
            }
        }
        // With a price of 30, a balance share of 10, a fixed fee of 1 and 2 percent, the fee is 1
        // + 2 * 20 / 100 = 1.4.
        paymentFeeMoney = feeFixed + percentFee * (planPrice - balancePayMoney) / 100
        // A zero or negative fee hides the fee rows, but paymentFeeMoney keeps its value, and
        // showPayMoney adds it to the total.
        if (paymentFeeMoney <= 0.0) {
            _binding.paymentBar.visibility = View.GONE
            _binding.feeBox.visibility = View.GONE
            _binding.feeBar.visibility = View.GONE
            _binding.feeRemark.visibility = View.GONE
            return
        }
        _binding.paymentBar.visibility = View.VISIBLE
        _binding.feeBox.visibility = View.VISIBLE
        _binding.feeBar.visibility = View.VISIBLE
        _binding.feeRemark.visibility = View.VISIBLE
        val paymentFeeMoneyRemove0 = DecimalFormat("#.##").format(paymentFeeMoney)
        // The fee is positive here, so the "+" prefix is always added.
        _binding.textFee.text = "${if (paymentFeeMoney > 0) "+" else ""}\uffe5${paymentFeeMoneyRemove0}"
    }

    /**
     * With a price of 30, a balance share of 10 and a fee of 1.4, the total is 21.4, formatted
     * into torbezo_cart_btn_pay_text. A total of 0 or less uses the balance-pay label instead.
     */
    fun showPayMoney() {
        val payMoney = planPrice - balancePayMoney + paymentFeeMoney
        if (payMoney > 0) {
            val payMoneyRemove0 = DecimalFormat("#.##").format(payMoney)
            _binding.btnPay.text = getString(R.string.torbezo_cart_btn_pay_text, payMoneyRemove0)
        } else {
            _binding.btnPay.text = getString(R.string.torbezo_cart_btn_pay_balance)
        }

        // Grey out the pay button while an unpaid order exists
        if (nopayOrderId > 0) {
            _binding.btnPay.setBackgroundColor(Color.parseColor("#CCCCCC"))
        } else {
            _binding.btnPay.setBackgroundColor(Color.parseColor("#0fac75"))
        }
    }

    /**
     * Creates the order with the plan, the selected price type and the method id; optInt sends 0
     * if the method has no id. It then chains payOrder, so the button stays unclickable across
     * both calls. Any failure makes it clickable again and shows the message.
     */
    suspend fun createOrder() {
        try {
            val postData: Map<String, String> = mapOf(
                    Pair("plan_id", planId.toString()),
                    Pair("price_type", priceType),
                    Pair("payment_method_id", paymentMethodInfo.optInt("id").toString())
            )
            val jsonData = apiService.postApiData("order_createOrder", postData)
            if (jsonData !is JSONObject) {
                throw Exception(getString(R.string.torbezo_text_api_error))
            }

            if (jsonData.getInt("status") != 200) {
                val msg = jsonData.getString("message")
                throw Exception(if(msg.isNullOrEmpty()) getString(R.string.torbezo_text_api_error) else msg)
            }
            val jsonDataData = jsonData.optJSONObject("data")
            if (jsonDataData !is JSONObject) {
                throw Exception(getString(R.string.torbezo_text_api_error))
            }
            // optString gives "" when trade_no is missing, so the next click creates another
            // order.
            tradeNo = jsonDataData.optString("trade_no")
            Log.d("KF_DEBUG tradeNo: $tradeNo")

            // A new coroutine runs payOrder, and this function returns without waiting for it.
            lifecycleScope.launch(Dispatchers.IO) {
                payOrder()
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                _binding.btnPay.setClickable(true)
                Toast.makeText(baseContext, e.message, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Pays tradeNo with the selected method. If the reply says is_paied, the detail page opens at
     * once and the button stays unclickable. Otherwise the button is made clickable again, and a
     * non-empty pay_url opens a browser plus a dialog that cannot be cancelled and whose only
     * button opens the detail page.
     */
    suspend fun payOrder() {
        try {
            val postData: Map<String, String> =
                    mapOf(
                            Pair("trade_no", tradeNo),
                            Pair("payment_method", paymentMethodInfo.optInt("id").toString())
                    )
            val jsonData = apiService.postApiData("order_payOrder", postData)
            if (jsonData !is JSONObject) {
                throw Exception(getString(R.string.torbezo_text_api_error))
            }

            if (jsonData.getInt("status") != 200) {
                val msg = jsonData.getString("message")
                throw Exception(if(msg.isNullOrEmpty()) getString(R.string.torbezo_text_api_error) else msg)
            }
            val jsonDataData = jsonData.optJSONObject("data")
            if (jsonDataData !is JSONObject) {
                throw Exception(getString(R.string.torbezo_text_api_error))
            }
            Log.d("KF_DEBUG payUrl: $jsonDataData")

            withContext(Dispatchers.Main) {
                val isPaied = jsonDataData.optBoolean("is_paied")
                if (isPaied) {
                    openOrderDetailPage(tradeNo)
                    return@withContext
                }
                _binding.btnPay.setClickable(true)
                val payUrl = jsonDataData.optString("pay_url")

                // With an empty pay_url, nothing opens and only the button is made clickable
                // again.
                if (payUrl.isNotEmpty()) {
                    AlertDialog.Builder(this@CartActivity)
                            .setTitle(getString(R.string.torbezo_cart_dialog_pay_title))
                            .setMessage(getString(R.string.torbezo_cart_dialog_pay_message))
                            .setPositiveButton(getString(R.string.torbezo_cart_dialog_pay_btn),) { _, _ ->
                                openOrderDetailPage(tradeNo)
                            }
                            .setCancelable(false)
                            .show()
                            .setCanceledOnTouchOutside(false);
                }
                // Prefer Chrome for the payment page, falling back to any browser
                if (payUrl.isNotEmpty()) {
                    // The package is cleared when the named browser cannot handle the intent. If
                    // no app can, startActivity throws ActivityNotFoundException, which the catch
                    // shows as a toast.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(payUrl))
                    intent.setPackage("com.android.chrome")
                    if (intent.resolveActivity(baseContext.packageManager) == null) {
                        intent.setPackage(null)
                    }
                    startActivity(intent)
                }
            }
        } catch (e: Exception) {
            // Logs the failure with its stack trace before showing the message.
            Log.e("KF_DEBUG payOrder fail: ", e)
            withContext(Dispatchers.Main) {
                _binding.btnPay.setClickable(true)
                Toast.makeText(baseContext, e.message, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Opens DetailActivity for the given trade number without finishing this activity, so Back
     * returns to the cart.
     */
    fun openOrderDetailPage(tradeNo: String) {
        val intent = Intent(baseContext, DetailActivity::class.java)
        intent.putExtra("trade_no", tradeNo)
        startActivity(intent)
    }
}
