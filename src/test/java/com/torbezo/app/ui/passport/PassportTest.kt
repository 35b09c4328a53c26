/*
 * Robolectric tests for the register, login and legacy-account screens, run against the stub
 * server after freshApp() wipes the app cache and checks the host list. Each test fills fields
 * through the activity's binding or findViewById, clicks submit, and polls with waitFor until the
 * network result lands on the main looper. Local input checks are read straight from the latest
 * toast, while server results need a wait first. When one screen opens another, the recorded
 * intent is used to build the next activity, since Robolectric only records started activities.
 */
package com.torbezo.app.ui.passport

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.torbezo.app.R
import com.torbezo.app.StubServer
import com.torbezo.app.library.CacheLibrary
import com.torbezo.app.service.ApiService
import com.torbezo.app.service.PassportService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PassportTest {
    /**
     * Read on each use, so it is always the Application of the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private fun text(id: Int) = app.getString(id)
    private fun toast() = ShadowToast.getTextOfLatestToast()

    /**
     * Polls done() every 50 ms for up to 10 seconds, and check throws IllegalStateException with
     * "timed out" when time runs out. Idling the main looper after each sleep runs callbacks that
     * background work has posted; without it, the UI would not change under Robolectric's paused
     * looper.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Before
    fun freshApp() = runBlocking {
        // Reading baseUrl forces StubServer's object initialisation before any request is made.
        StubServer.baseUrl
        // Clearing the whole cache keeps a test from reading state an earlier test left behind.
        CacheLibrary(app).clearAllCache()
        assertTrue(ApiService(app).checkApiHostList()) // the host setting points at the stub server
    }

    @Test
    fun registerChecksInputThenOpensLoginPreFilled() {
        val reg = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        val b = reg._binding
        // The email-domain spinner fills asynchronously. Submitting before its three entries
        // arrive would test a half-built form.
        waitFor { b.spEmail.adapter.count == 3 }
        // An empty prefix fails locally, so the toast is already there with no wait.
        b.btnSubmit.performClick()
        assertEquals(text(R.string.torbezo_reg_email_prefix_empty), toast())
        // nanoTime keeps the name unique, so a rerun never registers an address the server already
        // has.
        val name = "reg${System.nanoTime()}"
        b.inputEmail.setText(name)
        // Entry 1 is the domain the assertion below expects: gmail.com.
        b.spEmail.setSelection(1)
        b.inputPassword.setText("secret123")
        b.inputPassword2.setText("secret124")
        b.btnSubmit.performClick()
        assertEquals(text(R.string.torbezo_reg_password_not_match), toast())
        assertTrue(b.btnSubmit.isEnabled) // nothing was sent
        b.inputPassword2.setText("secret123")
        b.inputInvite.setText("DEMO01")
        b.btnSubmit.performClick()
        waitFor { reg.isFinishing }

        // The intent RegisterActivity started is passed to buildActivity, so its extras reach
        // LoginActivity and fill in the fields.
        val login = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(reg).nextStartedActivity).setup().get()
        assertEquals("$name@gmail.com", login._binding.inputEmail.text.toString())
        assertEquals("secret123", login._binding.inputPassword.text.toString())
        login._binding.btnSubmit.performClick() // "save" unchecked: logged in, account not remembered
        waitFor { login.isFinishing }
        assertEquals("$name@gmail.com", PassportService(app).getLoginInfo()!!["email"])
        val again = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // A new login screen is empty because save was unchecked at login.
        assertEquals("", again._binding.inputEmail.text.toString())
        assertFalse(again._binding.checkboxSave.isChecked)
    }

    @Test
    fun loginStoresSessionAndRemembersSavedAccount() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val b = login._binding
        b.btnSubmit.performClick()
        assertEquals(text(R.string.torbezo_login_email_empty), toast())
        b.btnGetpass.performClick()
        // getLatestAlertDialog returns the dialog the forgot-password button opened; only its
        // title is checked.
        assertEquals(text(R.string.torbezo_login_getpass_dialog_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)

        b.inputEmail.setText("demo@example.com")
        b.inputPassword.setText("wrong-pass")
        b.btnSubmit.performClick()
        // Submit turns enabled again once the request returns, which marks the failed login as
        // done before the toast is read.
        waitFor { b.btnSubmit.isEnabled }
        // This text comes from the stub server's reply, not from a string resource.
        assertEquals("wrong email or password", toast())
        assertFalse(PassportService(app).isLogin())

        b.inputPassword.setText("demo12345")
        b.checkboxSave.isChecked = true
        b.btnSubmit.performClick()
        waitFor { login.isFinishing }
        assertTrue(PassportService(app).isLogin())
        val page = runBlocking { ApiService(app).getUserPageData() } // needs the stored token
        assertEquals("demo@example.com", page.getJSONObject("data").getString("email"))

        val again = Robolectric.buildActivity(LoginActivity::class.java).setup().get()._binding
        // With save checked, the next login screen comes back with both fields filled in and the
        // box ticked.
        assertEquals("demo@example.com", again.inputEmail.text.toString())
        assertEquals("demo12345", again.inputPassword.text.toString())
        assertTrue(again.checkboxSave.isChecked)
    }

    @Test
    fun legacyAccountLogsInAndMoves() {
        val act = Robolectric.buildActivity(UpdateActivity::class.java).setup().get()
        act.findViewById<EditText>(R.id.inputEmail).setText("old@example.com")
        act.findViewById<EditText>(R.id.inputPassword).setText("old12345")
        act.findViewById<View>(R.id.btnSubmit).performClick()
        val state = act.findViewById<TextView>(R.id.tvState)
        // The info box appears once the legacy login succeeds, and the account name and state are
        // read after that.
        waitFor { act.findViewById<View>(R.id.infoBox).visibility == View.VISIBLE }
        assertEquals("old_user", act.findViewById<TextView>(R.id.tvAccount).text.toString())
        assertEquals(text(R.string.torbezo_passport_update_not_move), state.text.toString())
        assertEquals(View.GONE, act.findViewById<View>(R.id.tvSuccess).visibility)

        // A later submit that fails does not change the account the move is for.
        act.findViewById<EditText>(R.id.inputEmail).setText("old")
        act.findViewById<View>(R.id.btnSubmit).performClick()
        assertEquals(text(R.string.torbezo_reg_email_invalid), toast())
        // The move uses old_user from the first submit. It is done when the state text changes to
        // moved.
        act.findViewById<View>(R.id.btnUpdate).performClick()
        waitFor { state.text.toString() == text(R.string.torbezo_passport_update_moved) }
        assertEquals(View.VISIBLE, act.findViewById<View>(R.id.tvSuccess).visibility)
    }
}
