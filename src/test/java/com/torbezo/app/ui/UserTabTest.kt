/*
 * Robolectric tests that drive the user tab of MainActivity against the stub server. Each test
 * prepares an account through the Account helpers, launches the app with open(), then clicks views
 * and checks text, visibility and the intents read back through started(). The tab getter looks
 * the fragment up again on every use, and v() searches that fragment's current view, so checks
 * follow whichever instance is showing. pull() plays the swipe gesture and waits until the
 * fragment clears the spinner, which is how a test knows a reload ended before it asserts.
 */
package com.torbezo.app.ui

import android.app.AlarmManager
import android.graphics.Color
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.github.kr328.clash.MainActivity
import com.github.kr328.clash.service.model.Profile
import com.github.kr328.clash.util.withProfile
import com.torbezo.app.R
import com.torbezo.app.StubServer
import com.torbezo.app.library.CacheLibrary
import com.torbezo.app.library.HttpLibrary
import com.torbezo.app.service.PassportService
import com.torbezo.app.ui.passport.RegisterActivity
import com.torbezo.app.ui.Account.api
import com.torbezo.app.ui.Account.app
import com.torbezo.app.ui.Account.confirm
import com.torbezo.app.ui.Account.login
import com.torbezo.app.ui.Account.newUser
import com.torbezo.app.ui.Account.reset
import com.torbezo.app.ui.Account.started
import com.torbezo.app.ui.Account.waitFor
import java.io.File
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UserTabTest {
    private lateinit var host: MainActivity
    /**
     * Re-fetched on each access rather than cached, so a recreated fragment is still found. The
     * cast throws if the user tab is absent or of another class.
     */
    private val tab get() = Main.tab(host, "user") as UserFragment
    /**
     * requireView throws if the fragment has no view yet. The !! turns an absent id into an
     * exception at the lookup, so no null reaches an assertion.
     */
    private fun <T : View> v(id: Int): T = tab.requireView().findViewById<T>(id)!!
    private fun text(id: Int) = v<TextView>(id).text.toString()
    private fun str(id: Int) = host.getString(id)

    /** Starts the app as the launcher does (no notification prompt) and switches to the user tab. */
    private fun open() {
        Main.wifi()
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS")
        host = Main.launch()
        Main.select(host, R.id.nav_user)
    }

    /** Pulls the page down: runs the refresh listener the fragment set, as the gesture does. */
    private fun pull(until: () -> Boolean) {
        val swipe = v<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        // SwipeRefreshLayout keeps its listener in the private mListener field and offers no
        // getter, so it is read by reflection. If a library update renames the field,
        // getDeclaredField throws NoSuchFieldException.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        // Set first, as the gesture would, so the wait below can end only after the fragment has
        // switched the spinner off again. Without it the wait could pass before any reload ran.
        swipe.isRefreshing = true
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // until() lets each caller also wait for the content it expects. Passing { true } waits
        // for the spinner alone.
        waitFor("reload") { !swipe.isRefreshing && until() }
    }

    @Test
    fun guestThenMemberPage() {
        Account.fresh()
        open()
        waitFor("guest page") { text(R.id.textUsername) == str(R.string.torbezo_user_guest_name) }
        assertEquals(str(R.string.torbezo_user_plan_name_guest), text(R.id.planName))
        assertEquals(View.VISIBLE, v<View>(R.id.btnLogin).visibility)
        assertEquals(View.GONE, v<View>(R.id.linkLogout).visibility)
        v<View>(R.id.btnRegister).performClick()
        // Robolectric only records the intent of a started activity, so the test checks the target
        // class instead of a new screen.
        assertEquals(RegisterActivity::class.java.name, started().component!!.className)
        pull { text(R.id.textUsername) == str(R.string.torbezo_user_guest_name) } // a guest's pull stops too

        // Logging in from the tab: on return it shows the member page.
        v<View>(R.id.btnLogin).performClick()
        Main.loginThrough("demo@example.com", "demo12345")
        // The plan name is the sign that member data has loaded, so the fields below are read only
        // after it appears.
        waitFor("member page") { text(R.id.planName) == "Basic 100G" }
        assertEquals("demo", text(R.id.textUsername))
        assertEquals("demo@example.com", text(R.id.textEmail))
        // 85.00 GB used of the 100 G plan gives 85 %, the value the bar must show.
        assertEquals(85, v<ProgressBar>(R.id.planBar).progress)
        assertTrue(text(R.id.planData).startsWith("已用 85.00 GB"))
        assertEquals("¥50.0", text(R.id.textAccountBalance))
        assertEquals("¥12.5", text(R.id.textCommissionBalance))
        assertEquals(View.GONE, v<View>(R.id.btnLogin).visibility)
        assertEquals(View.VISIBLE, v<View>(R.id.linkLogout).visibility)
        // started() is read right after each click, so each link is paired with the activity it
        // must open.
        for ((link, screen) in listOf(R.id.linkProfile to ProfileActivity::class, R.id.linkInvite to InviteActivity::class,
                R.id.linkTicket to com.torbezo.app.ui.ticket.ListActivity::class)) {
            v<View>(link).performClick()
            assertEquals(screen.java.name, started().component!!.className)
        }

        // An unpaid order and an open ticket are highlighted after a pull to refresh.
        val email = newUser()
        api("order_createOrder", "plan_id" to "1", "price_type" to "month", "payment_method_id" to "1")
        api("ticket_createTicket", "subject" to "Slow", "message" to "Pages load slowly.")
        pull { text(R.id.textEmail) == email }
        // The new account has an order that is created but unpaid, so it has no plan yet and shows
        // the no-plan name.
        assertEquals(str(R.string.torbezo_user_plan_name_no), text(R.id.planName))
        assertEquals(Color.RED, v<TextView>(R.id.tvNopay).currentTextColor)
        assertTrue(text(R.id.tvTicket).endsWith("(" + str(R.string.torbezo_ticket_status_waiting) + ")"))

        // With the server out of reach a pull stops as well.
        runBlocking { CacheLibrary(app).setCache("api_host", "http://127.0.0.1:9/v3") }
        Account.noCrash { pull { true } }
    }

    @Test
    fun planButtons() {
        reset()
        newUser()
        open()
        // With no plan, the first button reads buy and the second is hidden.
        waitFor("no-plan page") { text(R.id.btnPlan1) == str(R.string.torbezo_user_plan_btn_buy) }
        assertEquals(View.GONE, v<View>(R.id.btnPlan2).visibility)
        v<View>(R.id.btnPlan1).performClick()
        // A buy with no current plan opens the cart with plan_id 0. The -1 default would show that
        // the extra was missing.
        started().let { assertEquals(CartActivity::class.java.name, it.component!!.className); assertEquals(0, it.getIntExtra("plan_id", -1)) }

        Account.buyMonth()
        // After buyMonth the same button renews, and its cart intent carries plan_id 1.
        pull { text(R.id.btnPlan1) == str(R.string.torbezo_user_plan_btn_renew) }
        v<View>(R.id.btnPlan1).performClick()
        assertEquals(1, started().getIntExtra("plan_id", -1))
        assertEquals(str(R.string.torbezo_user_plan_btn_change), text(R.id.btnPlan2))
        v<View>(R.id.btnPlan2).performClick()
        // Change starts no activity. It switches MainActivity to the package tab and hides this
        // one, which is why a wait is needed.
        waitFor("package tab") { !Main.tab(host, "package")!!.isHidden && tab.isHidden }

        // Above 80 % used the first button resets the traffic: it asks, creates the order and opens the unpaid tab.
        login("demo@example.com", "demo12345")
        Main.select(host, R.id.nav_user)
        waitFor("reset button") { text(R.id.btnPlan1) == str(R.string.torbezo_user_plan_btn_reset) }
        // The finally block cancels the reset order even when an assertion fails. Left unpaid,
        // that order would make the next run's first reset be refused, as checked below.
        try {
            v<View>(R.id.btnPlan1).performClick()
            assertEquals(str(R.string.torbezo_user_alert_reset_message), confirm())
            started().let { assertEquals(com.torbezo.app.ui.order.ListActivity::class.java.name, it.component!!.className); assertEquals("nopay", it.getStringExtra("tab")) }
            // With that order unpaid, a second reset is refused and points to the unpaid orders.
            pull { tab.pageData.optInt("nopay_order_id") > 0 }
            v<View>(R.id.btnPlan1).performClick()
            assertEquals(str(R.string.torbezo_user_alert_cancel_message), confirm())
            assertEquals("nopay", started().getStringExtra("tab"))
        } finally {
            // Asks the server directly rather than the tab, so cleanup works even if the tab never
            // loaded. An empty trade number means nothing is unpaid, so nothing is cancelled.
            val tradeNo = runBlocking { com.torbezo.app.service.ApiService(app).getUserPageData() }.getJSONObject("data").getString("nopay_trade_no")
            if (tradeNo.isNotEmpty()) api("order_cancelOrder", "trade_no" to tradeNo)
        }
    }

    @Test
    fun logoutSignsOutAndDeletesProfiles() {
        reset()
        val email = newUser()
        // The token is read before logout, so the request at the end can show the server no longer
        // accepts it.
        val token = PassportService(app).getLoginInfo()!!["auth_token"]!!
        // A URL profile is created first, so logout has a profile to delete.
        runBlocking { withProfile { create(Profile.Type.Url, "TORBEZO", "${StubServer.baseUrl}/sbs.php?tk=x") } }
        open()
        waitFor("member page") { text(R.id.textEmail) == email }
        v<View>(R.id.linkLogout).performClick()
        confirm()
        waitFor("guest page") { text(R.id.textUsername) == str(R.string.torbezo_user_guest_name) }
        // Profile removal gets its own wait, polling queryAll until it returns an empty list.
        waitFor("profiles deleted") { runBlocking { withProfile { queryAll() } }.isEmpty() }
        assertEquals(str(R.string.torbezo_user_logout_success), Account.toast())
        assertFalse(PassportService(app).isLogin())
        val reply = runBlocking {
            HttpLibrary.doGet("${StubServer.baseUrl}/api.php?_action=client_getUserPageData", 5, mapOf("Authorization" to token))
        }
        // A 401 status in the JSON body shows the token was revoked on the server, not just
        // forgotten by the app.
        assertEquals(401, JSONObject(reply!!).getInt("status"))
    }

    @Test
    fun clearCacheRestartsApp() {
        reset()
        newUser()
        open()
        // A file placed in cacheDir lets the test check that the directory is emptied, not only
        // the key-value cache.
        val cached = File(host.cacheDir, "img.bin").apply { writeText("x") }
        v<View>(R.id.linkCache).performClick()
        confirm()
        waitFor("cache cleared") { CacheLibrary(app).getCache("api_host") == null }
        assertFalse(cached.exists())
        assertTrue(host.isFinishing)
        // The restart is an alarm whose PendingIntent targets MainActivity. Robolectric records
        // the alarm without firing it, so the test reads it back.
        val alarm = shadowOf(host.getSystemService(AlarmManager::class.java)).nextScheduledAlarm
        assertEquals("com.github.kr328.clash.MainActivity", shadowOf(alarm!!.operation).savedIntent.component!!.className)
    }

    @Test
    fun settingsOpenRepair() {
        reset()
        open()
        v<View>(R.id.linkSetting).performClick()
        assertEquals(SettingActivity::class.java.name, started().component!!.className)
        // Robolectric does not start activities from intents, so SettingActivity is built directly
        // to reach its repair link.
        val setting = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        setting.findViewById<View>(R.id.linkRepair).performClick()
        assertEquals(RepairActivity::class.java.name, started().component!!.className)
    }
}
