/*
 * Gives the Robolectric UI tests a logged-in or logged-out app state on the stub server, plus ways
 * to wait for asynchronous UI. The setup helpers write the process-wide cache and call the API
 * directly under runBlocking on the calling thread, so a test can prepare accounts and orders
 * before any screen starts. The waiting helpers advance the main looper in small steps while
 * background work runs. The inspection helpers consume Robolectric's queues of started activities,
 * toasts and dialogs.
 */
package com.torbezo.app.ui

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import com.torbezo.app.StubServer
import com.torbezo.app.library.CacheLibrary
import com.torbezo.app.library.HttpLibrary
import com.torbezo.app.service.ApiService
import java.time.Duration
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** Steps shared by the account tests: a session on the stub server and bounded waits. */
object Account {
    val app get() = RuntimeEnvironment.getApplication()

    /** Empties the app cache (a process-wide DataStore) and points it at the stub server, logged out. */
    fun reset() = runBlocking {
        // Clearing must come first; in the other order the host just written would be wiped.
        CacheLibrary(app).clearAllCache()
        CacheLibrary(app).setCache("api_host", StubServer.baseUrl)
    }

    /** Empties the app cache as a fresh install has it; the host setting points at the stub server. */
    fun fresh() = runBlocking { StubServer.baseUrl; CacheLibrary(app).clearAllCache() }

    /**
     * Blocks the calling thread until the reply arrives. The pairs become a map, so a repeated key
     * keeps its last value.
     */
    fun api(action: String, vararg params: Pair<String, String>): JSONObject =
        runBlocking { ApiService(app).postApiData(action, mapOf(*params)) }

    /** Stores the login info as LoginActivity does. */
    fun login(email: String, password: String = "pass12345") {
        // getJSONObject and getString throw JSONException when the reply lacks data or a token, so
        // a refused login fails here instead of storing a partial session.
        val data = api("passport_login", "email" to email, "password" to password).getJSONObject("data")
        runBlocking {
            CacheLibrary(app).setCache("passport_login_info", mapOf("email" to email,
                "auth_token" to data.getString("auth_token"), "sub_token" to data.getString("sub_token")))
        }
    }

    fun newUser(invite: String = ""): String {
        // nanoTime makes each address new, so repeated calls in one run register separate
        // accounts.
        val email = "acct${System.nanoTime()}@example.com"
        // The registration reply is not read. An empty invite code is sent when none is given.
        api("passport_register", "email" to email, "password" to "pass12345", "invite_code" to invite)
        login(email)
        return email
    }

    /** Buys a month of plan 1 for the logged-in user; the test itself confirms the payment at the gateway stand-in. */
    fun buyMonth() {
        val order = api("order_createOrder", "plan_id" to "1", "price_type" to "month", "payment_method_id" to "1")
        val tradeNo = order.getJSONObject("data").getString("trade_no")
        // The trade number of the order just created is posted with confirm=1 to the payment page,
        // which settles it without the app.
        runBlocking { HttpLibrary.doPost("${StubServer.baseUrl}/pay.php", mapOf("trade_no" to tradeNo, "confirm" to "1"), null) }
    }

    fun waitFor(what: String, cond: () -> Boolean) {
        // The limit is 20 s of wall-clock time, not of looper time.
        val end = System.currentTimeMillis() + 20000
        while (true) {
            // Each pass advances the main looper by 100 ms of virtual time, so posted and delayed
            // UI work runs, and then tests the condition. Because the test comes before the
            // deadline check, a condition that turns true on the last pass still succeeds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (cond()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            // The real sleep lets background threads such as network calls progress between
            // passes. At roughly 50 ms or more a pass, the 20 s limit allows at most a few hundred
            // passes.
            Thread.sleep(50)
        }
    }

    /** Runs [block] and fails if an exception escaped on another thread meanwhile: on a device that is a crash. */
    fun noCrash(block: () -> Unit) {
        val escaped = ConcurrentLinkedQueue<Throwable>()
        val old = Thread.getDefaultUncaughtExceptionHandler()
        // Catches exceptions from any thread that has no handler of its own while block runs.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> escaped += e }
        try {
            block()
            // The extra 200 ms gives late failures on other threads time to arrive before the old
            // handler is restored.
            Thread.sleep(200)
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(old)
        }
        escaped.firstOrNull()?.let { throw AssertionError("crashed on a background thread", it) }
    }

    fun started(): Intent {
        var intent: Intent? = null
        // nextStartedActivity removes the intent from Robolectric's queue, so each call returns
        // the next start, and a start already taken is not seen again.
        waitFor("an activity start") { shadowOf(app).nextStartedActivity.also { intent = it } != null }
        return intent!!
    }

    /**
     * Null when no toast has been shown since the last reset.
     */
    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /**
     * Only the latest toast is compared, so an earlier matching toast followed by another one
     * never satisfies the wait.
     */
    fun waitToast(text: String) = waitFor("toast $text") { toast() == text }

    /** Presses the positive button of the dialog on screen and returns its message. */
    fun confirm(): String {
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // The message is read before the click, because the click dismisses the dialog.
        val message = shadowOf(dialog).message.toString()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Idling runs the work the click posted to the main thread before the message is returned.
        shadowOf(Looper.getMainLooper()).idle()
        return message
    }
}
