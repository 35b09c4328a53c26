/*
 * Lets a logged-in user submit a support ticket with a subject and a message. onCreate inflates
 * the binding, wires the toolbar back button, closes the screen if PassportService reports no
 * login, and creates the ApiService that submitData later uses. A submit tap hides the keyboard
 * and calls submitData, which throws on blank input so that the listener's catch shows the text as
 * a toast. The request then runs in lifecycleScope on IO. On success the activity returns
 * RESULT_OK with a need_refresh extra; on failure it re-enables the button and shows the error.
 */
package com.torbezo.app.ui.ticket

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope

import com.torbezo.app.R
import com.torbezo.app.databinding.TorbezoActivityTicketCreateBinding
import com.torbezo.app.service.ApiService
import com.torbezo.app.ui.showToast

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import com.torbezo.app.service.PassportService

class CreateActivity : AppCompatActivity() {

    private var _binding: TorbezoActivityTicketCreateBinding? = null

    private lateinit var apiService: ApiService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.torbezo_activity_repair)

        val binding = TorbezoActivityTicketCreateBinding.inflate(layoutInflater)
        _binding = binding
        setContentView(binding.root)

        val toolbar = findViewById<Toolbar>(R.id.navBar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

        // This check runs after the toolbar setup but before apiService is assigned, so a
        // logged-out user leaves before the lateinit field is set and before the submit listener
        // is attached.
        if (!PassportService(baseContext).isLogin()) {
            finish()
            return
        }

        apiService = ApiService(baseContext)

        _binding!!.btnSubmit.setOnClickListener {
            try {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                val focus = currentFocus
                if (focus != null) {
                    imm.hideSoftInputFromWindow(focus.windowToken, 0)
                }
                submitData()
            } catch (e: Exception) {
                e.showToast(baseContext, Toast.LENGTH_SHORT)
            }
        }
    }

    /**
     * Validation errors are thrown rather than shown here, so callers must catch them. Because the
     * input is trimmed, text of only spaces, such as "   ", counts as empty.
     */
    fun submitData() {
        val binding = _binding!!
        val subject = binding.inputSubject.text.toString().trim()
        if (subject.isEmpty()) {
            throw Exception(getString(R.string.torbezo_ticket_create_hint_subject))
        }
        val message = binding.inputContent.text.toString().trim()
        if (message.isEmpty()) {
            throw Exception(getString(R.string.torbezo_ticket_create_hint_content))
        }
        // The request runs on IO. Failures are caught inside the coroutine and shown on Main, and
        // the button stays disabled until then, so a second tap sends nothing.
        if (!binding.btnSubmit.isEnabled) return
        binding.btnSubmit.isEnabled = false
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val res = apiService.postApiData("ticket_createTicket", mapOf("subject" to subject, "message" to message))
                // A null response, a status other than 200, or a missing data object each becomes
                // an exception that the catch below handles.
                if (res == null) {
                    throw Exception(getString(R.string.torbezo_text_api_error))
                }
                if (res.optInt("status") != 200) {
                    // The server's message is preferred, and an empty one falls back to the
                    // generic API error text.
                    val msg = res.optString("message")
                    if (msg.isNullOrEmpty()) {
                        throw Exception(getString(R.string.torbezo_text_api_error))
                    }
                    throw Exception(msg)
                }
                val data = res.optJSONObject("data")
                if (data == null) {
                    throw Exception(getString(R.string.torbezo_text_api_error))
                }
                withContext(Dispatchers.Main) {
                    Toast.makeText(baseContext, getString(R.string.torbezo_ticket_create_success),
                            Toast.LENGTH_SHORT).show()
                    val returnIntent = Intent()
                    // need_refresh=true is returned so that the activity that started this one can
                    // tell a ticket was created.
                    returnIntent.putExtra("need_refresh", true)
                    setResult(Activity.RESULT_OK, returnIntent)
                    finish()
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    // Re-enabling the button here lets the user retry after any failure, including
                    // one thrown by the response checks above.
                    binding.btnSubmit.isEnabled = true
                    e.showToast(baseContext, Toast.LENGTH_SHORT)
                }
            }
        }
    }

}
