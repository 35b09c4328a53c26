/*
 * Shows the signed-in user's referral earnings page. onCreate sets up the toolbar, closes the
 * screen when PassportService reports no login, then creates the ApiService and calls
 * loadPageData. loadPageData fetches invite_getData on the IO dispatcher and stores the reply's
 * data object in pageData. It then switches to the main thread to fill the text views and bind
 * every button. The conversion dialog's confirm button is an InviteDialogActionListener, which
 * reads pageData, apiService and isConverting from this activity and calls loadPageData again on
 * success; creating a code also reloads the page.
 */
package com.torbezo.app.ui

import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.net.toUri
import androidx.lifecycle.lifecycleScope
import com.github.kr328.clash.common.log.Log
import com.github.kr328.clash.common.util.getIntent
import com.github.kr328.clash.databinding.TorbezoActivityInviteBinding
import com.torbezo.app.R
import com.torbezo.app.service.ApiService
import java.text.DecimalFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.torbezo.app.service.PassportService
import org.json.JSONObject

/**
 * 邀请返利页面
 */
class InviteActivity : AppCompatActivity() {
    /**
     * Guard shared with InviteDialogActionListener: it is set to true before a transfer request
     * starts and back to false only when that request fails, so a confirm tap while it is true
     * sends nothing.
     */
    var isConverting: Boolean = false
    /**
     * Created in onCreate only after the login check passes; loadPageData and the dialog listener
     * both use it, so neither may run before that step.
     */
    lateinit var apiService: ApiService
    /**
     * Holds the data object of the last successful invite_getData reply; button handlers and
     * InviteDialogActionListener read current_money and invite_url from it at click time, not from
     * the displayed text.
     */
    lateinit var pageData: JSONObject
    private lateinit var _binding: TorbezoActivityInviteBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 先显示占位布局
        setContentView(R.layout.torbezo_activity_repair)

        // The inflated binding replaces the placeholder layout set just above, so every view
        // lookup below, including navBar, comes from the invite layout.
        _binding = TorbezoActivityInviteBinding.inflate(layoutInflater)
        setContentView(_binding.root)

        val toolbar = this.findViewById<Toolbar>(R.id.navBar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
        //检测登录状态，如已退出，直接关闭页面
        if(!PassportService(baseContext).isLogin()) {
            // Returning right after finish leaves apiService uninitialized and skips the data load
            // for a logged-out user.
            this.finish()
            return
        }
        //define api service
        apiService = ApiService(baseContext)
        //加载数据
        loadPageData()
    }

    /**
     * 加载页面数据
     */
    fun loadPageData() {
        // The spinner shown here is hidden on both the success path and the catch at the end.
        _binding.progressBar.visibility = View.VISIBLE
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                // A null reply, a status other than 200 or a missing data object all throw into
                // the outer catch; the server message is used when it is non-empty, otherwise the
                // generic API error text.
                val response = apiService.getApiData("invite_getData", null) ?: throw Exception(getString(R.string.torbezo_text_api_error))
                if (response.optInt("status") != 200) {
                    throw Exception(response.optString("message").ifEmpty { getString(R.string.torbezo_text_api_error) })
                }
                pageData = response.optJSONObject("data") ?: throw Exception(getString(R.string.torbezo_text_api_error))
                // Views may only be touched on the main thread, so all filling and listener
                // binding happens inside this switch.
                withContext(Dispatchers.Main) {
                    _binding.progressBar.visibility = View.GONE
                    Log.d("KF_DEBUG pageData: $pageData")
                    //数据填充
                    val money = pageData.optDouble("current_money")
                    // The pattern keeps at most two decimals and drops trailing zeros, e.g. 3.456
                    // shows as 3.46 and 10.0 as 10.
                    _binding.tvMoney.text = DecimalFormat("#.##").format(money)
                    // The unit label appears only for a positive balance; a zero balance shows the
                    // bare number alone.
                    _binding.tvMoneyUnit.visibility = if(money > 0) View.VISIBLE else View.GONE
                    val _userNum = pageData.optInt("user_reg_num")
                    // For example, 5 registered users shows 5 followed by the unit string, while
                    // zero or a negative count shows a plain 0.
                    if(_userNum > 0) {
                        _binding.tvUserNum.text = _userNum.toString() + getString(R.string.torbezo_invite_field_user_num_unit)
                    } else {
                        _binding.tvUserNum.text = "0"
                    }
                    // These four values are shown as the raw strings from the reply, with no
                    // formatting.
                    _binding.tvOrderRate.text = pageData.optString("order_ratio")
                    _binding.tvLevelRates.text = pageData.optString("ratio_level")
                    _binding.tvMoneyWait.text = pageData.optString("waiting_money")
                    _binding.tvMoneyTotal.text = pageData.optString("total_money")
                    val myInviteCode = pageData.optString("invite_code")
                    // An empty code means none has been created yet: only the create button is
                    // offered, and the copy buttons stay hidden until a reload returns a code.
                    if (myInviteCode.isEmpty()) {
                        _binding.tvMyCode.text = getString(R.string.torbezo_invite_field_my_code_no)
                        _binding.btnCreate.visibility = View.VISIBLE
                        //其它按钮隐藏
                        _binding.btnCopyCode.visibility = View.GONE
                        _binding.btnCopyLink.visibility = View.GONE
                    } else {
                        _binding.tvMyCode.text = myInviteCode
                        _binding.btnCreate.visibility = View.GONE
                        //其它按钮显示
                        _binding.btnCopyCode.visibility = View.VISIBLE
                        _binding.btnCopyLink.visibility = View.VISIBLE
                    }
                    //定义功能按钮功能
                    //转换金额
                    _binding.btnConvert.setOnClickListener {
                        // The balance is checked against pageData at click time; a zero or
                        // negative amount only shows a toast and opens no dialog.
                        if(pageData.optDouble("current_money") <= 0) {
                            Toast.makeText(this@InviteActivity, getString(R.string.torbezo_invite_text_convert_money_error), Toast.LENGTH_SHORT).show()
                            return@setOnClickListener
                        }
                        // Cancel uses the no-op listener; confirm hands off to
                        // InviteDialogActionListener with the default classId 0, which posts the
                        // transfer.
                        AlertDialog.Builder(this@InviteActivity)
                            .setTitle(getString(R.string.torbezo_invite_convert_dialog_title))
                            .setMessage(getString(R.string.torbezo_invite_convert_dialog_message))
                            .setNegativeButton(getString(R.string.torbezo_btn_cancel), InviteDialogClickListener())
                            .setPositiveButton(getString(R.string.torbezo_btn_confirm),
                                InviteDialogActionListener(this@InviteActivity))
                            .show()
                    }
                    //提现
                    _binding.btnWithdraw.setOnClickListener {
                        // This is the same balance check as for conversion, done before the
                        // withdraw screen is opened.
                        if(pageData.optDouble("current_money") <= 0) {
                            Toast.makeText(this@InviteActivity, getString(R.string.torbezo_invite_text_convert_money_error), Toast.LENGTH_SHORT).show()
                            return@setOnClickListener
                        }
                        //页面跳转到提现
                        val intent = getIntent(WithdrawActivity::class)
                        startActivity(intent)
                    }
                    //处理(邀请链接)
                    _binding.btnView.setOnClickListener {
                        // startActivity can still throw when nothing handles the view intent; the
                        // catch turns that into a toast.
                        try {
                            val intent = Intent(Intent.ACTION_VIEW, "https://www.portal.example/affiliate.html".toUri())
                            intent.setPackage("com.android.chrome")
                            // The fixed browser package is tried first; if nothing in it resolves
                            // the intent, the package restriction is cleared so any app that
                            // handles the link may open it.
                            if (intent.resolveActivity(baseContext.packageManager) == null) {
                                intent.setPackage(null)
                            }
                            startActivity(intent)
                        } catch (ex: Exception) {
                            Toast.makeText(this@InviteActivity, ex.message, Toast.LENGTH_SHORT)
                                .show()
                        }
                    }
                    //处理(创建邀请码)
                    _binding.btnCreate.setOnClickListener {
                        // The button is re-enabled only on failure; after success the reload hides
                        // it when the reply now carries a code.
                        _binding.btnCreate.isEnabled = false //防止重复提交
                        lifecycleScope.launch(Dispatchers.IO) {
                            try {
                                // This uses the same status-200 rule as the page load and sends no
                                // parameters.
                                val _response = apiService.getApiData("invite_createCode", null) ?: throw Exception(getString(R.string.torbezo_text_api_error))
                                if (_response.optInt("status") != 200) {
                                    throw Exception(_response.optString("message").ifEmpty { getString(R.string.torbezo_text_api_error) })
                                }
                                // On success the whole page is reloaded, which shows the new code
                                // and rebinds every button from fresh data.
                                withContext(Dispatchers.Main) {
                                    Toast.makeText(baseContext, getString(R.string.torbezo_invite_text_create_code_success), Toast.LENGTH_SHORT).show()
                                    //刷新页面数据
                                    loadPageData()
                                }
                            }catch (ex: Exception) {
                                withContext(Dispatchers.Main) {
                                    _binding.btnCreate.isEnabled = true
                                    Toast.makeText(baseContext, ex.message, Toast.LENGTH_SHORT).show()
                                }
                            }
                        }
                    }
                    //处理(复制邀请码)
                    _binding.btnCopyCode.setOnClickListener(UserFragmentMultiClickListener(this@InviteActivity, 11, myInviteCode))
                    //处理(复制邀请链接)
                    _binding.btnCopyLink.setOnClickListener {
                        try {
                            // The link is read from pageData when the button is tapped, not when
                            // it was bound.
                            val _link = pageData.optString("invite_url")
                            //复制
                            val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                            val clip = ClipData.newPlainText("推广链接", _link)
                            // The confirmation dialog opens only after the clip is set; its single
                            // button uses the no-op listener.
                            clipboard.setPrimaryClip(clip)
                            //提示
                            AlertDialog.Builder(this@InviteActivity)
                                .setTitle(getString(R.string.torbezo_invite_copy_link_dialog_title))
                                .setMessage(getString(R.string.torbezo_invite_copy_link_dialog_message))
                                .setPositiveButton(getString(R.string.torbezo_invite_copy_link_dialog_btn), InviteDialogClickListener())
                                .show()
                        } catch (ex: Exception) {
                            Toast.makeText(this@InviteActivity, ex.message, Toast.LENGTH_SHORT)
                                .show()
                        }
                    }
                }
            } catch (ex: Exception) {
                // Any failure of the load ends here: the spinner is hidden and the message
                // toasted, while views and listeners from an earlier load stay as they were.
                withContext(Dispatchers.Main) {
                    _binding.progressBar.visibility = View.GONE
                    Toast.makeText(baseContext, ex.message, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

}
