/*
 * Lets a user sign in with email and password, then shows the account's update state and lets them
 * move the account. Submit checks the fields on the main thread, disables itself and runs the
 * login request on the IO dispatcher. A successful login stores the email and chains into the
 * state check. The state check fills the info box and wires the update button to the move request,
 * and the move request runs the state check again. All three requests handle responses the same
 * way: a null response, status 500 or any status other than 200 becomes an exception whose message
 * is shown as a toast.
 */
package com.torbezo.app.ui.passport

import android.app.AlertDialog
import android.os.Bundle
import android.util.Patterns
import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import com.github.kr328.clash.common.log.Log
import com.github.kr328.clash.databinding.TorbezoActivityPassportUpdateBinding
import com.torbezo.app.R
import com.torbezo.app.service.ApiService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UpdateActivity : AppCompatActivity() {
    private lateinit var _binding: TorbezoActivityPassportUpdateBinding
    lateinit var apiService : ApiService
    /**
     * Set when a login succeeds; the later check and move requests send this value, not the
     * current field text.
     */
    var email: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.torbezo_activity_passport_update)

        val bindingLayout = layoutInflater.inflate(R.layout.torbezo_activity_passport_update, null, false)
        _binding = TorbezoActivityPassportUpdateBinding.bind(bindingLayout)
        // This replaces the view set a few lines above with the bound root, so the toolbar lookup
        // below and all binding fields refer to the same inflated layout.
        setContentView(_binding.root)
        
        apiService = ApiService(baseContext)

        val toolbar: Toolbar = findViewById(R.id.navBar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

        _binding.btnSubmit.setOnClickListener {
            val button = _binding.btnSubmit
            val email = _binding.inputEmail.text.toString()
            val password = _binding.inputPassword.text.toString()

            // Checks run in order (empty email, email format, empty password), and only the first
            // failure is shown as a toast.
            if (email.isEmpty()) {
                Toast.makeText(this, getString(R.string.torbezo_login_email_empty), Toast.LENGTH_SHORT).show()
            } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                Toast.makeText(this, getString(R.string.torbezo_reg_email_invalid), Toast.LENGTH_SHORT).show()
            } else if (password.isEmpty()) {
                Toast.makeText(this, getString(R.string.torbezo_login_password_empty), Toast.LENGTH_SHORT).show()
            } else if (button.isEnabled) {
                button.isEnabled = false

                // The request runs off the main thread, so submitLogin posts every view change
                // through runOnUiThread.
                lifecycleScope.launch(Dispatchers.IO) {
                    submitLogin(email, password, button)
                }
            }
        }

        _binding.btnGetpass.setOnClickListener {
            AlertDialog.Builder(this).setTitle(getString(R.string.torbezo_login_getpass_dialog_title))
                .setMessage(getString(R.string.torbezo_login_getpass_dialog_message))
                .setPositiveButton(getString(R.string.torbezo_login_getpass_dialog_close)) { _, _ ->
                }
                .show()
        }
    }

    /**
     * Posts the credentials and, on success, records the email and starts checkState. Any failure
     * re-enables the submit button and shows the error text.
     */
    private suspend fun submitLogin(email: String, password: String, button: Button) {
        val params = mapOf("email" to email, "password" to password)

        try {
            val response = apiService.postApiData("passport_update_login", params)
            if (response == null) {
                throw Exception(getString(R.string.torbezo_text_api_error))
            }

            // optInt gives 0 when "status" is missing, which falls through to the generic non-200
            // error.
            val status = response.optInt("status")
            if (status == 500) {
                // Only a 500 response can carry server text into the toast; other failures show
                // the generic API error string.
                val message = if (response.has("message")) response.optString("message") else getString(R.string.torbezo_text_api_error)
                throw Exception(message)
            }

            if (status != 200) {
                throw Exception(getString(R.string.torbezo_text_api_error))
            }

            val data = response.optJSONObject("data")
            Log.d("KF_DEBUG updateLoginData: " + data.toString())

            // This must be set before checkState starts, because checkState and moveAccount read
            // this field rather than the input box.
            this.email = email
            runOnUiThread {
                lifecycleScope.launch(Dispatchers.IO) {
                    checkState()
                }
            }

        } catch (err: Exception) {
            runOnUiThread {
                button.isEnabled = true
                Toast.makeText(baseContext, err.message, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Looks up the update state for the stored email and renders it. A 200 response without a
     * "data" object returns without changing the screen.
     */
    private suspend fun checkState() {
        val params = mapOf("email" to this.email)

        try {
            val response = apiService.postApiData("passport_update_check", params)
            if (response == null) {
                throw Exception(getString(R.string.torbezo_text_api_error))
            }

            val status = response.optInt("status")
            if (status == 500) {
                val message = if (response.has("message")) response.optString("message") else getString(R.string.torbezo_text_api_error)
                throw Exception(message)
            }

            if (status != 200) {
                throw Exception(getString(R.string.torbezo_text_api_error))
            }

            val result = response.optJSONObject("data")
            if (result == null) {
                return
            }

            Log.d("KF_DEBUG updateCheckData: " + result.toString())

            runOnUiThread {
                _binding.guestBox.visibility = View.GONE
                _binding.infoBox.visibility = View.VISIBLE
                // The success line is hidden first and shown again only when "enabled" is exactly
                // 1. For example, a value of 0 or a missing key leaves it hidden after a refresh.
                _binding.tvSuccess.visibility = View.GONE

                // Only the presence of "moveState" picks the text; its value is never read.
                val hasMoveState = result.has("moveState")
                if (hasMoveState == true) {
                    _binding.tvState.setText(getString(R.string.torbezo_passport_update_moved))
                } else {
                    _binding.tvState.setText(getString(R.string.torbezo_passport_update_not_move))
                }

                val hasAccount = result.has("account")
                // When "account" is absent, the account view keeps whatever text it showed before.
                if (hasAccount == true) {
                    _binding.tvAccount.setText(result.optString("account"))
                }

                val hasEnabled = result.has("enabled")
                if (hasEnabled == true) {
                    val isEnabled = result.optInt("enabled")
                    if (isEnabled == 1) {
                        _binding.tvSuccess.visibility = View.VISIBLE
                    }
                }
            }

            // Each successful check replaces the previous listener, so repeated refreshes leave
            // one handler on the update button.
            _binding.btnUpdate.setOnClickListener {
                lifecycleScope.launch(Dispatchers.IO) {
                    moveAccount()
                }
            }

        } catch (err: Exception) {
            runOnUiThread {
                Toast.makeText(baseContext, err.message, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Asks the server to move the account for the stored email. A response without "data" ends
     * here, with no refresh.
     */
    private suspend fun moveAccount() {
        val params = mapOf("email" to this.email)

        try {
            val response = apiService.postApiData("passport_update_move", params)
            if (response == null) {
                throw Exception(getString(R.string.torbezo_text_api_error))
            }

            val status = response.optInt("status")
            if (status == 500) {
                val message = if (response.has("message")) response.optString("message") else getString(R.string.torbezo_text_api_error)
                throw Exception(message)
            }

            if (status != 200) {
                throw Exception(getString(R.string.torbezo_text_api_error))
            }

            val data = response.optJSONObject("data")
            if (data == null) {
                return
            }

            Log.d("KF_DEBUG updateMoveData: " + data.toString())

            // Refresh the shown state after the move
            lifecycleScope.launch(Dispatchers.IO) {
                checkState()
            }

        } catch (err: Exception) {
            // On failure, the shown state stays as it was and only the error toast appears.
            runOnUiThread {
                Toast.makeText(baseContext, err.message, Toast.LENGTH_LONG).show()
            }
        }
    }
}
