/*
 * Lets a logged-in user change their password. onCreate binds the layout, wires toolbar back
 * navigation, closes the screen unless a login is found, and creates the API client. The button
 * hides the keyboard and calls changePassword, which checks the fields on the main thread, then
 * posts old and new passwords from a lifecycle-bound IO coroutine. Every failure ends as a short
 * toast with the exception message.
 */
package com.torbezo.app.ui

import android.content.Context
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.torbezo.app.R
import com.torbezo.app.databinding.TorbezoActivityProfileBinding
import com.torbezo.app.service.ApiService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.torbezo.app.service.PassportService

class ProfileActivity : AppCompatActivity() {

    /**
     * Set in onCreate before any use; changePassword reads the three input fields through it.
     */
    lateinit var _binding: TorbezoActivityProfileBinding
    /**
     * Assigned only after the login check passes, so a screen that finishes early never creates
     * it.
     */
    lateinit var apiService: ApiService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.torbezo_activity_repair)

        _binding = TorbezoActivityProfileBinding.inflate(layoutInflater)
        setContentView(_binding.root)

        val toolbar = _binding.navBar
        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        toolbar.setNavigationOnClickListener { _ ->
            onBackPressedDispatcher.onBackPressed()
        }

        // Only logged-in users may change their password
        if (!PassportService(baseContext).isLogin()) {
            finish()
            return
        }

        apiService = ApiService(baseContext)

        // Validation errors thrown by changePassword land in this catch, so their localized
        // messages reach the user as toasts.
        _binding.btnChangePassword.setOnClickListener { _ ->
            try {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

                currentFocus?.let {
                    imm.hideSoftInputFromWindow(it.windowToken, 0)
                }

                this.changePassword()
            } catch (e: Exception) {
                Toast.makeText(baseContext, e.message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Fields are trimmed, so whitespace-only input counts as empty; an empty confirmation with a
     * non-empty new password fails the match check instead.
     */
    fun changePassword() {
        val oldPassword = _binding.inputPasswordOld.text.toString().trim()
        if (oldPassword.isEmpty())
            throw Exception(getString(R.string.torbezo_profile_password_empty_old))

        val newPassword = _binding.inputPasswordNew.text.toString().trim()
        if (newPassword.isEmpty())
            throw Exception(getString(R.string.torbezo_profile_password_empty_new))

        val newPassword2 = _binding.inputPasswordNew2.text.toString().trim()
        if (newPassword != newPassword2)
            throw Exception(getString(R.string.torbezo_profile_password_error_new2))

        // lifecycleScope cancels the request if the activity is destroyed; toasts switch back to
        // Main.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val json = apiService.postApiData(
                    "user_changePassword",
                    mapOf(
                        "old_password" to oldPassword,
                        "new_password" to newPassword
                    )
                ) ?: throw Exception(getString(R.string.torbezo_text_api_error))

                // A status other than 200 uses the server's message, or the generic API error when
                // that is empty or absent.
                if (json.optInt("status") != 200) {
                    val message = json.optString("message").ifEmpty { getString(R.string.torbezo_text_api_error) }
                    throw Exception(message)
                }

                // The object itself is unused; success also requires a "data" object.
                json.optJSONObject("data") ?: throw Exception(getString(R.string.torbezo_text_api_error))

                withContext(Dispatchers.Main) {
                    Toast.makeText(baseContext, getString(R.string.torbezo_profile_password_success), Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    Toast.makeText(baseContext, e.message, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
