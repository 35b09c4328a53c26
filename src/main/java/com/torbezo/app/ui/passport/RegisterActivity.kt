/*
 * Registration screen that loads the allowed email domain suffixes from the server into a spinner,
 * checks the typed address and passwords on the device, then posts the registration. On success it
 * opens LoginActivity with the new email and password as extras. onCreate wires everything: the
 * config request runs on the IO dispatcher and swaps the spinner adapter through runOnUiThread.
 * The submit handler disables its button while its request is running and enables it again only on
 * failure. Both network paths show errors as Toasts built from the exception message.
 */
package com.torbezo.app.ui.passport

import android.content.Intent
import android.os.Bundle
import android.util.Patterns
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import com.github.kr328.clash.databinding.TorbezoActivityPassportRegisterBinding
import com.torbezo.app.R
import com.torbezo.app.service.ApiService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray

class RegisterActivity : AppCompatActivity() {

    /**
     * Both lateinit fields are assigned at the start of onCreate, before any listener or coroutine
     * that reads them is set up.
     */
    lateinit var _binding: TorbezoActivityPassportRegisterBinding
    lateinit var apiService: ApiService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.torbezo_activity_passport_register)

        _binding = TorbezoActivityPassportRegisterBinding.inflate(layoutInflater)
        setContentView(_binding.root)

        apiService = ApiService(baseContext)

        val navBar = findViewById<Toolbar>(R.id.navBar)

        setSupportActionBar(navBar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        navBar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }

        // The spinner shows a single loading entry until the config response replaces the adapter;
        // if the config request fails, this entry stays.
        val loadingList = listOf(getString(R.string.torbezo_text_loading))

        val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, loadingList)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        val spEmail = _binding.spEmail

        spEmail.adapter = adapter
        spEmail.visibility = View.VISIBLE

        // Runs off the main thread, so every view change below goes through runOnUiThread. A null
        // response or any status other than 200 becomes an exception carrying the generic API
        // error text, which the catch shows as a Toast.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val json = apiService.getApiData("config_getConfig", null)
                    ?: throw Exception(getString(R.string.torbezo_text_api_error))

                val status = json.getInt("status")

                if (status != 200) {
                    throw Exception(getString(R.string.torbezo_text_api_error))
                }

                val data = json.getJSONObject("data")

                val emailWhitelist = mutableListOf<String>()

                // opt gives null for a missing key, so a missing or non-array value leaves the
                // whitelist empty. Each entry is prefixed with "@", so "example.com" becomes
                // "@example.com" and can be appended directly to the typed local part.
                val essValue = data.opt("email_whitelist_suffix")

                if (essValue is JSONArray) {
                    for (i in 0 until essValue.length()) {
                        emailWhitelist.add("@${essValue.getString(i)}")
                    }
                }

                // With an empty whitelist the spinner has nothing selected, so a later submit
                // stops at the suffix-empty check.
                runOnUiThread {
                    // The loading adapter holds an immutable list, so a new adapter replaces it
                    val suffixAdapter = ArrayAdapter(this@RegisterActivity, android.R.layout.simple_spinner_item, emailWhitelist)
                    suffixAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

                    spEmail.adapter = suffixAdapter
                }
            } catch (e: Exception) {
                runOnUiThread {
                    Toast.makeText(this@RegisterActivity, e.message, Toast.LENGTH_SHORT).show()
                }
            }
        }

        _binding.btnSubmit.setOnClickListener {
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager

            currentFocus?.let { imm.hideSoftInputFromWindow(it.windowToken, 0) }

            val btnSubmit = _binding.btnSubmit
            val inputEmail = _binding.inputEmail.text.toString().trim()
            // selectedItem is null when the adapter is empty, and that case becomes the empty
            // string.
            val emailSuffix = _binding.spEmail.selectedItem?.toString() ?: ""

            val email = inputEmail + emailSuffix
            val password = _binding.inputPassword.text.toString()
            val password2 = _binding.inputPassword2.text.toString()
            val inviteCode = _binding.inputInvite.text.toString().trim()

            if (inputEmail.isEmpty()) {
                Toast.makeText(this, getString(R.string.torbezo_reg_email_prefix_empty), Toast.LENGTH_SHORT).show()

                return@setOnClickListener
            } else if (emailSuffix.isEmpty()) {
                Toast.makeText(this, getString(R.string.torbezo_reg_email_suffix_empty), Toast.LENGTH_SHORT).show()

                return@setOnClickListener
            } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                Toast.makeText(this, getString(R.string.torbezo_reg_email_invalid), Toast.LENGTH_SHORT).show()

                return@setOnClickListener
            } else if (password.length < 8) {
                Toast.makeText(this, getString(R.string.torbezo_reg_password_too_short), Toast.LENGTH_SHORT).show()

                return@setOnClickListener
            } else if (password != password2) {
                Toast.makeText(this, getString(R.string.torbezo_reg_password_not_match), Toast.LENGTH_SHORT).show()

                return@setOnClickListener
            } else if (!btnSubmit.isEnabled) {
                return@setOnClickListener
            }

            btnSubmit.isEnabled = false

            // The invite code is sent even when it is empty.
            lifecycleScope.launch(Dispatchers.IO) {
                try {
                    val response = apiService.postApiData(
                        "passport_register",
                        mapOf(
                            "email" to email,
                            "password" to password,
                            "invite_code" to inviteCode
                        )
                    ) ?: throw Exception(getString(R.string.torbezo_text_api_error))

                    val status = response.getInt("status")

                    // Throwing inside the try sends both the 500 and other-status cases to the
                    // catch. A 500 shows the server's message if it has one; any other non-200
                    // status shows the generic error.
                    when (status) {
                        200 -> {
                            runOnUiThread {
                                val intent = Intent(this@RegisterActivity, LoginActivity::class.java)

                                intent.putExtra("email", email)
                                intent.putExtra("password", password)

                                startActivity(intent)
                                finish()
                            }
                        }

                        500 -> {
                            val message = if (response.has("message")) response.getString("message") else getString(R.string.torbezo_text_api_error)

                            throw Exception(message)
                        }

                        else -> {
                            throw Exception(getString(R.string.torbezo_text_api_error))
                        }
                    }
                } catch (e: Exception) {
                    // This is the only place the button is enabled again after a failed attempt.
                    runOnUiThread {
                        btnSubmit.isEnabled = true

                        Toast.makeText(this@RegisterActivity, e.message, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }

        // Opens login without extras and finishes this screen, so Back does not return here.
        _binding.btnLogin.setOnClickListener {
            startActivity(Intent(baseContext, LoginActivity::class.java))
            finish()
        }
    }
}
