/*
 * Shows a sign-in form, pre-filled first from the account details PassportService stored earlier
 * and then from "email" and "password" intent extras, which win when present. Submitting validates
 * the inputs, disables the button and posts the credentials to "passport_login" on an IO
 * coroutine. A 200 response with non-empty auth_token and sub_token is cached under
 * "passport_login_info", and the account details, blanked unless the save box is ticked, go under
 * "passport_account_info"; then the activity finishes. Any failure re-enables the button and shows
 * a toast. Other buttons open the update screen, the register screen or a password-help dialog.
 */
package com.torbezo.app.ui.passport

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Patterns
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import com.github.kr328.clash.common.log.Log
import com.torbezo.app.R
import com.torbezo.app.databinding.TorbezoActivityPassportLoginBinding
import com.torbezo.app.service.ApiService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.torbezo.app.service.PassportService

class LoginActivity : AppCompatActivity() {
    /**
     * These lateinit fields are only assigned in onCreate, so reading them before that throws.
     */
    lateinit var _binding: TorbezoActivityPassportLoginBinding
    lateinit var apiService: ApiService
    lateinit var passportService: PassportService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.torbezo_activity_passport_login)

        _binding = TorbezoActivityPassportLoginBinding.inflate(layoutInflater)
        setContentView(_binding.root)

        // 初始化API服务类
        apiService = ApiService(baseContext)
        passportService = PassportService(baseContext)

        // 预填帐号信息
        val accountInfo = passportService.getAccountInfo()
        // Only non-empty stored values overwrite the fields, and the checkbox changes only for
        // exactly "YES" or "NO", so any other value keeps the layout's default state.
        if (accountInfo != null && accountInfo.isNotEmpty()) {
            val email = accountInfo["email"]
            if (email?.isNotEmpty() == true) {
                _binding.inputEmail.setText(email)
            }
            val password = accountInfo["password"]
            if (password?.isNotEmpty() == true) {
                _binding.inputPassword.setText(password)
            }

            val isSaveAccount = accountInfo["is_save_account"]
            when (isSaveAccount) {
                "YES" -> {
                    _binding.checkboxSave.setChecked(true)
                }
                "NO" -> {
                    _binding.checkboxSave.setChecked(false)
                }
                else -> {}
            }
        }

        // This runs after the stored prefill, so a non-null extra replaces the stored value; only
        // null is skipped, so an empty-string extra still clears the field.
        val email = intent.getStringExtra("email")
        if (email != null) {
            _binding.inputEmail.setText(email)
        }
        val password = intent.getStringExtra("password")
        if (password != null) {
            _binding.inputPassword.setText(password)
        }

        // 导航栏
        val toolbar: Toolbar = findViewById(R.id.navBar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

        // 更新按钮
        _binding.btnUpdate.setOnClickListener {
            val intent = Intent(baseContext, UpdateActivity::class.java)
            startActivity(intent)
        }

        // 提交按钮
        _binding.btnSubmit.setOnClickListener {
            // 隐藏虚拟键盘
            val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // currentFocus is null when no view has focus, and then there is no window token to
            // hide the keyboard from.
            val current = currentFocus
            if (current != null) {
                inputManager.hideSoftInputFromWindow(
                    current.windowToken,
                    0
                )
            }

            // 获取按钮
            val btnSubmit = _binding.btnSubmit

            // 获取输入
            val email = _binding.inputEmail.text.toString()
            val password = _binding.inputPassword.text.toString()
            // Uses the same "YES" and "NO" strings that the prefill branch reads back on the next
            // launch.
            var isSaveAccount = "NO"
            if (_binding.checkboxSave.isChecked) {
                isSaveAccount = "YES"
            }

            // 信息验证
            if (email.isEmpty()) {
                Toast.makeText(this, getString(R.string.torbezo_login_email_empty), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                Toast.makeText(this, getString(R.string.torbezo_reg_email_invalid), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            } else if (password.isEmpty()) {
                Toast.makeText(this, getString(R.string.torbezo_login_password_empty), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // 只允许点击一次
            if (!btnSubmit.isEnabled) {
                return@setOnClickListener
            }
            btnSubmit.isEnabled = false

            // 协程异步
            lifecycleScope.launch(Dispatchers.IO) {
                try {
                    // 请求服务器
                    val params = mapOf("email" to email, "password" to password)
                    // A null response becomes an exception, so every failure ends in the same
                    // catch block.
                    val json = apiService.postApiData("passport_login", params) ?: throw Exception(getString(R.string.torbezo_text_api_error))
                    val status = json.getInt("status")
                    // Status 500 shows the server's message when there is one; any other status
                    // except 200 gets the generic error text. getInt throws if "status" is
                    // missing, which also lands in the catch.
                    if (status == 500) {
                        val errMsg = if (json.has("message")) json.getString("message") else getString(R.string.torbezo_text_api_error)
                        throw Exception(errMsg)
                    } else if (status != 200) {
                        throw Exception(getString(R.string.torbezo_text_api_error))
                    }

                    // 解析授权令牌
                    val authToken: String? = json.getJSONObject("data").optString("auth_token")
                    val subToken: String? = json.getJSONObject("data").optString("sub_token")
                    if (authToken.isNullOrEmpty() || subToken.isNullOrEmpty()) {
                        throw Exception(getString(R.string.torbezo_text_api_error))
                    }

                    // 持久化授权信息
                    val loginInfo = mapOf(
                        "email" to email,
                        "auth_token" to authToken,
                        "sub_token" to subToken,
                    )
                    Log.d("KF_DEBUG setLoginInfo")
                    passportService.cacheLibrary.setCache("passport_login_info", loginInfo)

                    // 持久化帐号信息
                    val accountInfo = mapOf(
                        "email" to if (isSaveAccount == "NO") "" else email,
                        "password" to if (isSaveAccount == "NO") "" else password,
                        "is_save_account" to isSaveAccount
                    )
                    passportService.cacheLibrary.setCache("passport_account_info", accountInfo)

                    // 返回并关闭
                    runOnUiThread() {
                        finish()
                    }
                } catch (e: Exception) {
                    // 异常提示
                    runOnUiThread() {
                        btnSubmit.isEnabled = true
                        // Exceptions from parsing or the network can also carry a message, and it
                        // is shown as it is; a null or empty message falls back to the generic API
                        // error text.
                        if (e.message?.isNotEmpty() == true) {
                            Toast.makeText(this@LoginActivity, e.message, Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@LoginActivity, getString(R.string.torbezo_text_api_error), Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        }

        // 注册按钮
        _binding.btnRegister.setOnClickListener {
            val intent = Intent(baseContext, RegisterActivity::class.java)
            startActivity(intent)
            // Finishes so that this login screen is not left beneath the register screen in the
            // back stack.
            finish()
        }

        // 找回密码按钮
        _binding.btnGetpass.setOnClickListener {
            // The dialog only shows fixed help text and has a single button, which dismisses it.
            AlertDialog.Builder(this) // 传入上下文
                .setTitle(getString(R.string.torbezo_login_getpass_dialog_title))
                .setMessage(getString(R.string.torbezo_login_getpass_dialog_message))
                .setPositiveButton(getString(R.string.torbezo_login_getpass_dialog_close)) { dialog, _ -> dialog.dismiss() } // 关闭按钮
                .show() // 显示弹窗
        }
    }
}
