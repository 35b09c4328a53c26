/*
 * Exercises support tickets and profile repair against the stub server. The ticket test walks one
 * account through an expired session, an empty list, form checks, creation with the result passed
 * back, the one-open-ticket rule, a reply and closing. The repair test runs repair with and
 * without a plan. Taps go through click, which clears recorded toasts first, so a later toast()
 * read belongs to that tap.
 */
package com.torbezo.app.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.kr328.clash.util.withProfile
import com.torbezo.app.R
import com.torbezo.app.library.CacheLibrary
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
import com.torbezo.app.ui.ticket.CreateActivity
import com.torbezo.app.ui.ticket.DetailActivity
import com.torbezo.app.ui.ticket.ListActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TicketRepairTest {
    private fun Activity.click(id: Int) { ShadowToast.reset(); findViewById<View>(id).performClick() }
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun Activity.rows() = findViewById<RecyclerView>(R.id.listBox)

    /** Fills and submits the new-ticket form the list started. */
    private fun create(intent: Intent, subject: String, content: String): Activity {
        // The intent is the one the list started for a result, so the form answers that request.
        val form = Robolectric.buildActivity(CreateActivity::class.java, intent).setup().get()
        form.type(R.id.inputSubject, subject)
        form.type(R.id.inputContent, content)
        form.click(R.id.btnSubmit)
        return form
    }

    @Test
    fun ticketListCreateDetailReplyClose() {
        reset()
        // A session the server no longer knows: the error shows and the loading box goes.
        runBlocking { CacheLibrary(app).setCache("passport_login_info", mapOf("email" to "gone@example.com", "auth_token" to "expired")) }
        val stale = Robolectric.buildActivity(ListActivity::class.java).setup().get()
        waitToast("please log in")
        assertEquals(View.GONE, stale.findViewById<View>(R.id.loadingBox).visibility)
        newUser()
        val list = Robolectric.buildActivity(ListActivity::class.java).setup().get()
        waitFor("empty list") { list.findViewById<View>(R.id.btnCreate).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.textEmpty).visibility)
        list.click(R.id.btnCreate)
        // The create request is taken from the result queue and reused for both forms.
        val request = shadowOf(list).nextStartedActivityForResult
        // A subject of one space counts as empty, and the subject is checked before the content.
        val blank = create(request.intent, " ", "")
        assertEquals(app.getString(R.string.torbezo_ticket_create_hint_subject), toast())
        blank.type(R.id.inputSubject, "No traffic")
        blank.click(R.id.btnSubmit)
        assertEquals(app.getString(R.string.torbezo_ticket_create_hint_content), toast())
        blank.type(R.id.inputContent, "Nothing loads.")
        blank.click(R.id.btnSubmit)
        assertFalse(blank.findViewById<View>(R.id.btnSubmit).isEnabled) // a second tap sends nothing
        waitFor("created") { blank.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(blank).resultCode)
        // The form's result is handed back to the list as the system would on return, which makes
        // the list reload.
        shadowOf(list).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(blank).resultIntent)
        waitFor("ticket row") { list.rows().findViewHolderForAdapterPosition(0) != null }
        list.swipeRefresh.isRefreshing = true // a pull reloads and stops the spinner
        // loadList runs with the spinner on, and noCrash fails the test if the reload throws on a
        // background thread.
        Account.noCrash { list.loadList(); waitFor("reload") { !list.swipeRefresh.isRefreshing } }

        // One open ticket at a time: the list refuses, and so does the server.
        list.click(R.id.btnCreate)
        // The list refuses locally. A form is still submitted to show that the server refuses as
        // well.
        assertEquals(app.getString(R.string.torbezo_ticket_create_hold), toast())
        create(request.intent, "Again", "Second one.")
        waitToast("you already have an open ticket")

        list.rows().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val detail = Robolectric.buildActivity(DetailActivity::class.java, started()).setup().get()
        val messages = detail.findViewById<RecyclerView>(R.id.rvMsg)
        // A new ticket holds one message, its content.
        waitFor("detail") { messages.adapter!!.itemCount == 1 }
        assertEquals("No traffic", detail.findViewById<TextView>(R.id.tvSubject).text.toString())
        detail.type(R.id.etReply, "Still nothing.")
        detail.click(R.id.btnSend)
        waitFor("reply shown") { messages.adapter!!.itemCount == 2 }
        // Closing needs the confirmation, after which the detail finishes with a toast.
        detail.click(R.id.btnStatus)
        confirm()
        waitFor("closed") { detail.isFinishing }
        assertEquals(app.getString(R.string.torbezo_ticket_close_success), toast())
        val id = detail.intent.getIntExtra("id", 0)
        // The id extra defaults to 0 when absent. The server then reports the ticket with status
        // 1.
        assertEquals(1, api("ticket_getDetail", "id" to id.toString()).getJSONObject("data").getInt("status"))
    }

    @Test
    fun repairRebuildsProfileOrStopsAtPlanCheck() {
        reset()
        login("demo@example.com", "demo12345")
        val repair = Robolectric.buildActivity(RepairActivity::class.java).setup().get()
        val log = repair.findViewById<TextView>(R.id.tvLog)
        repair.click(R.id.btnRepair)
        waitFor("repair success") { log.text.contains("故障修复成功") }
        val profiles = runBlocking { withProfile { queryAll() } }
        // Repair leaves exactly one profile, from the account's subscription, and makes it active.
        assertEquals(listOf("DemoNet"), profiles.map { it.name })
        assertTrue(profiles[0].active)

        // Without a plan the run ends at the plan check.
        newUser()
        repair.click(R.id.btnRepair)
        // The run is over once the button is enabled again. The log must then hold the plan-check
        // line and none of the later step's text.
        waitFor("plan check") { repair.findViewById<Button>(R.id.btnRepair).isEnabled && log.text.contains("未购买套餐") }
        assertFalse(log.text.contains("订阅"))
    }
}
