/*
 * Drives the main screen through Robolectric against the stub server. It covers the start-up
 * network and host checks, the guest and member home tab, the VPN and mode controls, plan prompts
 * and news, and the navigation tab. The Main object launches MainActivity and remembers its
 * controller, so loginThrough works only after launch and acts on the latest launched screen.
 * Tests read views of the tab fragments, found by tag under MainFragment, and wait with
 * Account.waitFor for data loaded in the background. Started activities are taken from
 * Robolectric's queue one at a time.
 */
package com.torbezo.app.ui

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.github.kr328.clash.MainActivity
import com.github.kr328.clash.ProxyActivity
import com.github.kr328.clash.core.Clash
import com.github.kr328.clash.core.model.TunnelState
import com.github.kr328.clash.remote.Remote
import com.github.kr328.clash.util.withClash
import com.github.kr328.clash.util.withProfile
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.torbezo.app.R
import com.torbezo.app.StubServer
import com.torbezo.app.adapter.NavigateContentAdapter
import com.torbezo.app.library.CacheLibrary
import com.torbezo.app.ui.Account.app
import com.torbezo.app.ui.Account.login
import com.torbezo.app.ui.Account.reset
import com.torbezo.app.ui.Account.started
import com.torbezo.app.ui.Account.waitFor
import com.torbezo.app.ui.Account.waitToast
import com.torbezo.app.ui.passport.LoginActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVpnService

/** Starts the main screen as the launcher does, on the network the test picks. */
object Main {
    /**
     * With on false the capabilities carry no transport at all, which the start-up check answers
     * with the network dialog. Either way the active network stays the same and only its
     * capabilities change.
     */
    fun wifi(on: Boolean = true) {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        if (on) shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    /**
     * Set by launch and used by loginThrough; calling loginThrough first throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var controller: ActivityController<MainActivity>

    /**
     * setup() takes the activity through create, start and resume and makes it visible, as a
     * launcher start does.
     */
    fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().also { controller = it }.get()

    /** Logs in on the login screen the main screen has just started, then returns to the main screen as the system does. */
    fun loginThrough(email: String, password: String) {
        // The login screen's start must already be queued; it is consumed here.
        val intent = started()
        // Pausing and stopping the main screen mirrors another activity covering it, so the later
        // restart and resume run the same callbacks as a real return.
        controller.pause().stop()
        val login = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
        login._binding.inputEmail.setText(email)
        login._binding.inputPassword.setText(password)
        login._binding.btnSubmit.performClick()
        // Completion is judged only by the login screen finishing itself.
        waitFor("login") { login.isFinishing }
        controller.restart().resume()
    }

    /**
     * Assumes the activity's first fragment is MainFragment. The tabs are its child fragments
     * looked up by tag, and an unknown tag gives null.
     */
    fun tab(activity: MainActivity, tag: String) =
        (activity.supportFragmentManager.fragments[0] as MainFragment).childFragmentManager.findFragmentByTag(tag)

    fun select(activity: MainActivity, item: Int) {
        activity.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = item
        // An always-true condition makes waitFor idle the main looper once, which lets the
        // fragment transactions posted by the switch run.
        waitFor("tab switch") { true }
    }

    /** The visible texts under a view, in layout order. */
    fun texts(v: View): List<String> = when {
        // isShown is false when the view or any ancestor is not visible, so a hidden group drops
        // all its texts. For example, a layout holding a TextView "A" and a hidden TextView "B"
        // gives ["A"]. A Button counts as a TextView.
        !v.isShown -> emptyList()
        // Children are visited depth-first in index order, which gives the layout order the
        // callers compare against.
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        v is TextView && v.text.isNotBlank() -> listOf(v.text.toString())
        else -> emptyList()
    }
}

@RunWith(RobolectricTestRunner::class)
class MainTabsTest {
    private lateinit var activity: MainActivity
    /**
     * Looked up on each access, so it follows the fragment of the most recently launched activity.
     */
    private val home get() = Main.tab(activity, "home") as HomeFragment
    /**
     * Lookups search only the home fragment's view tree.
     */
    private fun <T : View> v(id: Int): T = home.requireView().findViewById(id)
    private fun text(id: Int) = v<TextView>(id).text.toString()
    private fun str(id: Int) = app.getString(id)

    private fun openHome() {
        activity = Main.launch()
        // The home data from the stub server carries this remark, so seeing it means the home
        // request finished and was bound.
        waitFor("home data") { text(R.id.feeRemark) == "Welcome" }
    }

    @Test
    fun startChecksNetworkAndHost() {
        // Clearing the cache removes any stored host, so this launch runs the start-up checks from
        // scratch.
        runBlocking { CacheLibrary(app).clearAllCache() }
        Main.wifi(false)
        Main.launch()
        // Without a Wi-Fi transport, the start stops at the network dialog.
        assertEquals(str(R.string.torbezo_network_dialog_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())

        Main.wifi()
        val hosts = StubServer.baseUrl
        // The host list the app reads at start is swapped for one the host check fails on. The
        // finally block puts the stub server back for the later launches.
        System.setProperty("torbezo.api.hosts", "http://127.0.0.1:9/v3")
        try {
            activity = Main.launch()
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            // The dialog already exists at launch. Its message changes to the retry text once the
            // host check fails, so the wait polls that same dialog.
            waitFor("retry message") { shadowOf(dialog).message.toString() == str(R.string.torbezo_init_api_dialog_message2) }
            assertEquals(View.VISIBLE, v<View>(R.id.alertNopayOrder).visibility)
            // While no host is settled, the package tab refuses to open: the retry text shows as a
            // toast, the tab stays hidden and the bottom bar falls back to home.
            Main.select(activity, R.id.nav_package)
            waitToast(str(R.string.torbezo_init_api_dialog_message2))
            assertTrue(Main.tab(activity, "package")!!.isHidden)
            assertEquals(R.id.nav_home, activity.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId)
        } finally {
            System.setProperty("torbezo.api.hosts", hosts)
        }

        activity = Main.launch()
        // A successful check stores the host under api_host, the key reset also writes.
        waitFor("host cached") { CacheLibrary(app).getCache("api_host") == hosts }
        waitFor("home data") { home.isVisible && text(R.id.feeRemark) == "Welcome" }
        val tabs = (activity.supportFragmentManager.fragments[0] as MainFragment).childFragmentManager.fragments
        // The tabs are added and tagged in this fixed order, which tab() relies on.
        assertEquals(listOf("home", "package", "navigate", "user"), tabs.map { it.tag })
        Main.select(activity, R.id.nav_package)
        // Switching hides fragments rather than removing them, so both stay attached.
        assertTrue(home.isHidden && !Main.tab(activity, "package")!!.isHidden)
    }

    @Test
    fun guestHomeAndSupport() {
        Account.fresh()
        Main.wifi()
        openHome()
        // The banner pager and the dot row each have one entry per banner, two in the stub data.
        assertEquals(2, v<ViewPager2>(R.id.homeBanner).adapter!!.itemCount)
        assertEquals(2, v<ViewGroup>(R.id.dotContainer).childCount)
        assertEquals(View.VISIBLE, v<View>(R.id.navBar).visibility)
        // A guest sees the register bar instead of the member view.
        assertTrue(text(R.id.textPrice).startsWith("Register now"))
        v<View>(R.id.btnPay).performClick()
        // Both the buy button and the unpaid-order button send a guest to log in.
        assertEquals(LoginActivity::class.java.name, started().component!!.className)
        v<View>(R.id.btnViewNopayOrder).performClick()
        assertEquals(LoginActivity::class.java.name, started().component!!.className)

        // The support link gives a guest a saved address, and the same one next time.
        val kefu = (v<View>(R.id.paymentTitle).parent as ViewGroup).getChildAt(1)
        kefu.performClick()
        val url = started().dataString!!
        // The guest address is guest_ followed by a possibly negative integer, and %40 is the
        // URL-encoded @. The second click must give the identical URL, so the address is stored
        // rather than made anew.
        assertTrue(url, Regex("${StubServer.baseUrl}/kefu.html\\?email=guest_-?\\d+%40qq.com").matches(url))
        kefu.performClick()
        assertEquals(url, started().dataString)

        // Logging in from the register bar: on return the tab shows the member view.
        v<View>(R.id.btnPay).performClick()
        // Login runs through the screen the buy tap just started, and then the main screen
        // restarts.
        Main.loginThrough("demo@example.com", "demo12345")
        waitFor("member view") { v<View>(R.id.navBar).visibility == View.GONE && v<View>(R.id.feeBox).isShown }
        // The same view object is still valid after the return, because the activity was stopped,
        // not recreated.
        kefu.performClick()
        assertEquals("${StubServer.baseUrl}/kefu.html?email=demo%40example.com", started().dataString)
    }

    @Test
    fun memberControlsVpnModeAndNode() {
        reset()
        login("demo@example.com", "demo12345")
        Main.wifi()
        openHome()
        // The wait ends when the active profile carries the subscription name, and the toast
        // confirms the subscription step finished.
        waitFor("profile active") { runBlocking { withProfile { active() } }?.name == "TORBEZO" }
        waitToast(str(R.string.torbezo_home_control_init_subscribe_success))

        Main.select(activity, R.id.nav_user)
        Main.select(activity, R.id.nav_home)
        waitFor("node name") { text(R.id.textFee) == "Basic-HK-01" }
        v<View>(R.id.feeBar).performClick()
        // Tapping the node bar opens ProxyActivity.
        assertEquals(ProxyActivity::class.java.name, started().component!!.className)

        waitFor("mode name") { text(R.id.textContent) == "智能模式" }
        // Each tap of btnBox flips between the two modes. The label changes, and the override
        // stored in the Persist slot reports Global.
        v<View>(R.id.btnBox).performClick()
        waitFor("global") { text(R.id.textContent) == "全局模式" }
        assertEquals(TunnelState.Mode.Global, runBlocking { withClash { queryOverride(Clash.OverrideSlot.Persist) } }.mode)
        v<View>(R.id.btnBox).performClick()
        waitFor("rule") { text(R.id.textContent) == "智能模式" }

        // The first tap asks for the VPN permission; once it is granted, a tap starts the service.
        v<View>(R.id.btnViewNopayOrder).performClick()
        // The first tap starts the VPN permission request, an intent with no component, and the
        // state stays closed.
        assertEquals(null, started().component)
        assertEquals(str(R.string.torbezo_home_control_state_closed), text(R.id.textTime))
        // VpnService.prepare returning null means the permission is granted. The finally block
        // puts back a pending request so later tests start without it.
        ShadowVpnService.setPrepareResult(null)
        try {
            v<View>(R.id.btnViewNopayOrder).performClick()
        } finally {
            ShadowVpnService.setPrepareResult(Intent())
        }
        waitFor("opened") { text(R.id.textTime) == str(R.string.torbezo_home_control_state_opened) }
        // Opening sets the shared running flag. Traffic text then fills scrollBox, and the button
        // becomes the close button.
        assertTrue(Remote.broadcasts.clashRunning)
        waitFor("traffic") { text(R.id.scrollBox).isNotEmpty() }
        assertEquals(str(R.string.torbezo_home_control_btn_close), text(R.id.btnViewNopayOrder))
        v<View>(R.id.btnViewNopayOrder).performClick()
        waitFor("closed") { text(R.id.textTime) == str(R.string.torbezo_home_control_state_closed) }
        assertFalse(Remote.broadcasts.clashRunning)
    }

    @Test
    fun planPromptsNewsAndDialogs() {
        reset()
        Main.wifi()
        // Set before any launch, so every home start compares this version with the server's.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionCode = 99
        // root is the server address without its trailing v3, where the plan pages are addressed.
        val root = StubServer.baseUrl.removeSuffix("v3")
        val cases = listOf(
            Triple("fresh@example.com:fresh12345", R.string.torbezo_home_plan_empty_text, "${root}#/plan"),
            Triple("expired@example.com:expired12345", R.string.torbezo_home_plan_expire_text, "${root}#/plan/1"),
            Triple("runout@example.com:runout12345", R.string.torbezo_home_plan_runout_text, "${root}#/plan"))
        // Each case holds "email:password", the expected prompt and the plan page, for an account
        // without a plan, one with an expired plan and one out of traffic.
        for ((account, prompt, url) in cases) {
            account.split(":").let { login(it[0], it[1]) }
            // Each pass launches a new main screen, so the reads after the loop use the last
            // account's screen.
            openHome()
            waitFor("plan prompt") { v<View>(R.id.loadingBox).isShown && text(R.id.textName) == str(prompt) }
            v<View>(R.id.btnCancelNopayOrder).performClick()
            // Every plan link opens as a view intent with language=zh-CN appended.
            started().let { assertEquals(Intent.ACTION_VIEW, it.action); assertEquals("$url?language=zh-CN", it.dataString) }
        }
        // The news items show under feeBox in layout order.
        assertEquals(listOf("New nodes added in Japan", "Maintenance on Sunday 02:00-03:00"), Main.texts(v<View>(R.id.feeBox)))

        // The app (version 99) is older than the server's alert version: the update dialog links the download.
        val update = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(str(R.string.torbezo_version_update_dialog_message), shadowOf(update).message.toString())
        update.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals("${StubServer.baseUrl}/download.html?language=zh-CN", started().dataString)

        v<View>(R.id.alertPaymentMethod).performClick()
        // The payment-method alert opens the app's own dialog class.
        assertTrue(ShadowDialog.getLatestDialog() is AlertPaymentMethodDialog)
    }

    /**
     * The h320dp qualifier makes the screen 320dp high, short enough that the site list must
     * scroll to reach the second group.
     */
    @Test
    @Config(qualifiers = "h320dp")
    fun navigateGroupsAndSites() {
        reset()
        Main.wifi()
        openHome()
        Main.select(activity, R.id.nav_nav)
        val nav = Main.tab(activity, "navigate")!!.requireView()
        val groups = nav.findViewById<RecyclerView>(R.id.groupBox)
        val sites = nav.findViewById<RecyclerView>(R.id.contentBox)
        // Six sites in two groups in the stub data; reaching the count means the request finished.
        waitFor("navigate data") { sites.adapter?.itemCount == 6 }
        assertEquals(listOf("Search", "Video"), Main.texts(groups))
        // Tapping a group scrolls the site list toward that group's sites.
        groups.getChildAt(1).performClick()
        waitFor("scroll to Video") { sites.computeVerticalScrollOffset() > 0 }

        // Finds a row among those currently laid out by its visible texts; a row off screen throws
        // NoSuchElementException.
        fun site(name: String) = (0 until sites.childCount).map { sites.getChildAt(it) }.first { name in Main.texts(it) }
        // A row recycled for a site without a brief (Bing, position 2) drops the old one.
        val row = sites.getChildViewHolder(site("YouTube"))
        (sites.adapter as NavigateContentAdapter).onBindViewHolder(row, 2)
        assertEquals(listOf("Bing"), Main.texts(row.itemView))
        (sites.adapter as NavigateContentAdapter).onBindViewHolder(row, 4)
        site("YouTube").performClick()
        // While the VPN is not running, a site tap only warns.
        waitToast(str(R.string.torbezo_nav_error_vpn_close))
        // The running flag is shared process state, so it is forced on here and cleared in finally
        // for other tests.
        Remote.broadcasts.clashRunning = true
        try {
            site("YouTube").performClick()
            assertEquals("https://www.youtube.com", started().dataString)
            site("Netflix").performClick()
            // A site may open a detail page instead of its own address.
            assertEquals("https://www.linkdirectory.example/detail-netflix.html", started().dataString)
            // With checkActivities on, Robolectric throws when no activity resolves the intent, so
            // the app's error path runs. Toasts are reset so that only the new one counts.
            shadowOf(app).checkActivities(true) // no app here opens web links
            ShadowToast.reset()
            site("YouTube").performClick()
            waitFor("error toast") { Account.toast() != null }
        } finally {
            Remote.broadcasts.clashRunning = false
        }
    }
}
