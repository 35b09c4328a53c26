/*
 * Runs the profile, invite and withdraw screens against the stub server as a user would, with the
 * Account helpers for users, login and toasts. Checks made on the device are asserted right after
 * a click. Answers that need the server are awaited with waitToast or waitFor.
 */
package com.torbezo.app.ui

import android.content.ClipboardManager
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torbezo.app.R
import com.torbezo.app.ui.Account.api
import com.torbezo.app.ui.Account.app
import com.torbezo.app.ui.Account.confirm
import com.torbezo.app.ui.Account.login
import com.torbezo.app.ui.Account.newUser
import com.torbezo.app.ui.Account.reset
import com.torbezo.app.ui.Account.started
import com.torbezo.app.ui.Account.toast
import com.torbezo.app.ui.Account.waitFor
import com.torbezo.app.ui.Account.waitToast
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AccountPagesTest {
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Clearing toasts before the click means toast() returns only what this click showed.
     */
    private fun View.click(id: Int) { ShadowToast.reset(); findViewById<View>(id).performClick() }

    @Test
    fun changePassword() {
        reset()
        // The submits below assume that newUser's password is pass12345.
        val email = newUser()
        val page = Robolectric.buildActivity(ProfileActivity::class.java).setup().get().window.decorView
        fun submit(old: String, new: String, new2: String) {
            page.findViewById<EditText>(R.id.inputPasswordOld).setText(old)
            page.findViewById<EditText>(R.id.inputPasswordNew).setText(new)
            page.findViewById<EditText>(R.id.inputPasswordNew2).setText(new2)
            page.click(R.id.btnChangePassword)
        }
        submit("wrong-pass", "newpass123", "newpass123")
        // This message comes from the server, so the test waits for it instead of reading it at
        // once.
        waitToast("old password is wrong")
        submit("pass12345", "newpass123", "other1234")
        // A mismatched repeat is rejected before any request, so its toast is already there when
        // the click returns.
        assertEquals(app.getString(R.string.torbezo_profile_password_error_new2), toast())
        submit("pass12345", "newpass123", "newpass123")
        waitToast(app.getString(R.string.torbezo_profile_password_success))
        // Logging in through the API with the new password proves the change reached the server.
        assertEquals(200, api("passport_login", "email" to email, "password" to "newpass123").getInt("status"))
    }

    @Test
    fun inviteCodeCommissionAndWithdraw() {
        reset()
        val inviter = newUser()
        var page = Robolectric.buildActivity(InviteActivity::class.java).setup().get().window.decorView
        // The test waits for the create button to become visible, which means the page has
        // finished loading.
        waitFor("invite page") { page.findViewById<View>(R.id.btnCreate).visibility == View.VISIBLE }
        page.click(R.id.btnConvert)
        // With no commission yet, converting fails at once with the error toast.
        assertEquals(app.getString(R.string.torbezo_invite_text_convert_money_error), toast())
        page.click(R.id.btnCreate)
        waitFor("invite code") { page.findViewById<View>(R.id.btnCopyCode).visibility == View.VISIBLE }
        val code = page.text(R.id.tvMyCode)
        val clipboard = app.getSystemService(ClipboardManager::class.java)
        page.click(R.id.btnCopyCode)
        // Copying puts exactly the shown code on the clipboard.
        assertEquals(code, clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals(app.getString(R.string.torbezo_invite_text_copy_code_success), toast())
        page.click(R.id.btnCopyLink)
        assertTrue(clipboard.primaryClip!!.getItemAt(0).text.endsWith("register.html?code=$code"))

        // An invitee's purchase earns 20 % of 15.00; it is converted to balance after confirming.
        val invitee = newUser(code)
        // The purchase is made right after newUser(code) and before the inviter logs back in, so
        // it is the invitee's.
        Account.buyMonth()
        login(inviter)
        page = Robolectric.buildActivity(InviteActivity::class.java).setup().get().window.decorView
        // tvMoney shows the 3.00 commission as 3.
        waitFor("commission") { page.text(R.id.tvMoney) == "3" }
        page.click(R.id.btnConvert)
        // Conversion asks for confirmation; confirm accepts it, after which the balance reads 0.
        confirm()
        waitFor("converted") { page.text(R.id.tvMoney) == "0" }
        assertEquals(app.getString(R.string.torbezo_invite_text_convert_money_success), toast())

        // The invitee renews: the new commission is withdrawn, which opens a ticket.
        login(invitee)
        Account.buyMonth()
        login(inviter)
        page = Robolectric.buildActivity(InviteActivity::class.java).setup().get().window.decorView
        waitFor("new commission") { page.text(R.id.tvMoney) == "3" }
        page.click(R.id.btnWithdraw)
        // started() gives the intent the withdraw click launched, so WithdrawActivity receives the
        // same extras.
        val withdraw = Robolectric.buildActivity(WithdrawActivity::class.java, started()).setup().get()
        val form = withdraw.window.decorView
        // progressBar goes GONE once the withdrawal methods have loaded, so the selector has
        // items.
        waitFor("withdraw methods") { form.findViewById<View>(R.id.progressBar).visibility == View.GONE }
        form.click(R.id.btnSubmit)
        // Submitting without a method is refused at once with the method hint.
        assertEquals(app.getString(R.string.torbezo_withdraw_hint_method), toast())
        val select = form.findViewById<AutoCompleteTextView>(R.id.inputSelect)
        // Calling the listener directly picks position 0 without opening the drop-down.
        select.onItemClickListener.onItemClick(null, select, 0, 0)
        form.click(R.id.btnSubmit)
        assertEquals(app.getString(R.string.torbezo_withdraw_hint_account), toast())
        form.findViewById<EditText>(R.id.inputAccount).setText("payee@example.com")
        form.click(R.id.btnSubmit)
        // A successful application finishes the form, shows the success toast and starts the
        // ticket list.
        waitFor("applied") { withdraw.isFinishing }
        assertEquals(app.getString(R.string.torbezo_withdraw_apply_success), toast())
        assertEquals(com.torbezo.app.ui.ticket.ListActivity::class.java.name, started().component!!.className)
        val list = Robolectric.buildActivity(com.torbezo.app.ui.ticket.ListActivity::class.java).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.listBox)
        waitFor("ticket row") { rows.findViewHolderForAdapterPosition(0) != null }
        // The ticket title records the 3.00 amount and the method at position 0, which is Alipay.
        assertEquals("Withdraw 3.00 via Alipay", rows.findViewHolderForAdapterPosition(0)!!.itemView.text(R.id.textName))
    }
}
