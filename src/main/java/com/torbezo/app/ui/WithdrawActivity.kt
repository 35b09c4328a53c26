/*
 * Lets a logged-in user ask for a withdrawal. onCreate fetches the page data in the background and
 * fills a dropdown with the allowed withdrawal methods. A tap on an item is saved in
 * selectedMethod, and the submit button calls submitApply, which checks the method and account and
 * then posts the request. On success the screen closes and opens the ticket list. Every failure is
 * shown as a short toast.
 */
package com.torbezo.app.ui

import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import com.github.kr328.clash.common.util.getIntent
import com.torbezo.app.R
import com.torbezo.app.databinding.TorbezoActivityWithdrawBinding
import com.torbezo.app.service.ApiService
import com.torbezo.app.ui.ticket.ListActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.torbezo.app.service.PassportService
import org.json.JSONObject

class WithdrawActivity : AppCompatActivity() {

    private lateinit var _binding: TorbezoActivityWithdrawBinding
    private lateinit var apiService: ApiService

    /**
     * Set only after a fetch that succeeds, so reading it earlier would throw the lateinit
     * exception.
     */
    private lateinit var pageData:JSONObject
    /**
     * An empty string means no method has been chosen yet, and submitApply rejects it.
     */
    private var selectedMethod:String = ""

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.torbezo_activity_repair)

        _binding = TorbezoActivityWithdrawBinding.inflate(layoutInflater)
        setContentView(_binding.root)

        // 设置 Toolbar 状态栏样式
        val toolbar:Toolbar = findViewById<Toolbar>(R.id.navBar)
        setSupportActionBar(toolbar)

        // 启用 home 返回按钮
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // 设置返回按钮点击事件
        toolbar.setNavigationOnClickListener {

            // 处理返回事件
            onBackPressedDispatcher.onBackPressed()
        }

        val loginChecker = PassportService(baseContext)
        // If the user is not logged in, the screen closes before apiService is created or any
        // request is sent.
        if( !loginChecker.isLogin() ){ finish(); return }

        apiService = ApiService(baseContext)

        _binding.progressBar.visibility = View.VISIBLE
        // Runs the request off the main thread; every view change below switches back to
        // Dispatchers.Main.
        lifecycleScope.launch( Dispatchers.IO ){
            try {

                val apiResult = apiService.getApiData("invite_getData", null)
                if(apiResult == null) throw Exception( getString(R.string.torbezo_text_api_error) )

                // Any status other than 200 fails. This includes a missing status field, which
                // optInt reads as 0. The server's message is used if it is not empty, and the
                // generic API error text otherwise.
                if (apiResult.optInt("status") != 200){
                    val message = apiResult.optString("message").takeIf { !it.isNullOrEmpty() } ?: getString(R.string.torbezo_text_api_error)
                    throw Exception( message )
                }else{
                    // A 200 response with no "data" object also counts as an error.
                    pageData = apiResult.optJSONObject("data") ?: throw Exception(getString(R.string.torbezo_text_api_error));
                }

                withContext(Dispatchers.Main){

                    _binding.progressBar.visibility = View.GONE

                    // 更新 UI
                    val withdraw_methods: Array<String> = pageData.optJSONArray("withdraw_methods")?.let { array ->
                        Array(array.length()) { index -> array.optString(index, "") }
                    } ?: arrayOf()

                    // If "withdraw_methods" is missing, the array is empty, so the dropdown has no
                    // items and selectedMethod can never be set.
                    val adapter = ArrayAdapter(this@WithdrawActivity, android.R.layout.simple_dropdown_item_1line, withdraw_methods)
                    _binding.inputSelect.setAdapter(adapter)

                    // 设置选择事件监听器
                    _binding.inputSelect.setOnItemClickListener{ parent, view, position, id ->
                        selectedMethod = withdraw_methods[position]
                    }

                    // 设置提交按钮事件
                    _binding.btnSubmit.setOnClickListener {

                        try {

                            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                            // Hides the keyboard only when some view has focus.
                            currentFocus?.let { imm.hideSoftInputFromWindow(it.windowToken, 0) }

                            submitApply()
                            
                        }catch (e:Exception){
                            Toast.makeText(baseContext, e.message, Toast.LENGTH_SHORT).show()
                        }
                    }
                }

            }catch (e:Exception){
                // After a failed fetch the spinner is hidden but no listeners are attached, so
                // tapping submit does nothing.
                withContext(Dispatchers.Main){
                    _binding.progressBar.visibility = View.GONE
                    Toast.makeText(baseContext, e.message, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }


    private fun submitApply(){

        // Reads the account text on the main thread before the coroutine starts.
        val account = _binding.inputAccount.text.toString()

        try {
            // The method is checked first, then the account. The first empty field shows its hint
            // and returns without a request. An account of only spaces is not empty, so it passes.
            if(selectedMethod.isEmpty()) throw Exception( getString(R.string.torbezo_withdraw_hint_method) )
            if(account.isEmpty()) throw Exception( getString(R.string.torbezo_withdraw_hint_account) )
        }catch (e:Exception){
            Toast.makeText(baseContext, e.message, Toast.LENGTH_SHORT).show()
            return;
        }

        lifecycleScope.launch( Dispatchers.IO ){
            try {

                val data = mapOf(
                    "method" to selectedMethod,
                    "account" to account
                )

                // Sends the chosen method and the account text as the request body.
                val apiResult = apiService.postApiData("ticket_applyWithdraw", data)
                if(apiResult == null) throw Exception( getString(R.string.torbezo_text_api_error) )

                if (apiResult.optInt("status") != 200){
                    val message = apiResult.optString("message").takeIf { !it.isNullOrEmpty() } ?: getString(R.string.torbezo_text_api_error)
                    throw Exception( message )
                }else{
                    // The returned data is not used, but it must be present for the request to
                    // count as a success.
                    apiResult.optJSONObject("data") ?: throw Exception(getString(R.string.torbezo_text_api_error));
                }

                withContext(Dispatchers.Main){

                    // finish() only marks the activity to close, so the startActivity call below
                    // still opens the ticket list.
                    Toast.makeText(baseContext, getString(R.string.torbezo_withdraw_apply_success), Toast.LENGTH_SHORT).show()

                    // 关闭当前窗口
                    this@WithdrawActivity.finish()

                    // 打开工单列表窗口
                    startActivity(getIntent(ListActivity::class))

                }

            }catch (e:Exception){
                // Network or server errors only show a toast, so the user stays on the form and
                // can submit again.
                withContext(Dispatchers.Main){
                    Toast.makeText(baseContext, e.message, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
