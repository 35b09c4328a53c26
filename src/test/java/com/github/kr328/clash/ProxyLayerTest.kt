/*
 * Exercises the profile and proxy core against the stub server. Subscribing commits and activates
 * a profile, while a bad link activates nothing. ExternalControlActivity starts, stops and toggles
 * the service, VPN permission gates the start, and mode overrides resolve per slot. subscription
 * and subscribe are top-level so ProxyActivityTest can reuse them. running and app are getters, so
 * each read sees the current state.
 */
package com.github.kr328.clash

import android.app.Activity
import android.content.Intent
import com.github.kr328.clash.common.constants.Intents
import com.github.kr328.clash.core.Clash.OverrideSlot.Persist
import com.github.kr328.clash.core.Clash.OverrideSlot.Session
import com.github.kr328.clash.core.model.ConfigurationOverride
import com.github.kr328.clash.core.model.FetchStatus.Action
import com.github.kr328.clash.core.model.TunnelState.Mode
import com.github.kr328.clash.remote.Remote
import com.github.kr328.clash.service.ClashVpnService
import com.github.kr328.clash.util.withClash
import com.github.kr328.clash.util.withProfile
import com.torbezo.app.R
import com.torbezo.app.StubServer
import com.torbezo.app.ui.createSubscribeProfile
import com.torbezo.app.ui.getProxyState
import com.torbezo.app.ui.queryActiveProfile
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVpnService

/** The seed user with a valid plan: its subscription link, as the home screen builds it. */
val subscription by lazy {
    // Logs the seed user in once per JVM; reading StubServer.baseUrl here also starts the stub
    // server on first use.
    val login = "${StubServer.baseUrl}/api.php?_action=passport_login&email=demo@example.com&password=demo12345"
    val body = OkHttpClient().newCall(Request.Builder().url(login).build()).execute().body!!.string()
    "${StubServer.baseUrl}/sbs.php?tk=" + JSONObject(body).getJSONObject("data").getString("sub_token")
}

/** Creates and commits a URL profile; like the app's observers, it activates it on Verifying. */
fun subscribe(url: String, seen: MutableList<Action> = mutableListOf()) = runBlocking {
    withProfile {
        val uuid = createSubscribeProfile("TORBEZO", url)
        commit(uuid) {
            // Every FetchStatus action is appended to seen in order, so tests can compare the
            // whole sequence.
            seen += it.action
            // runBlocking makes setActive finish before the callback returns. queryByUUID(uuid)!!
            // throws if the new profile is not found.
            if (it.action == Action.Verifying) runBlocking { setActive(queryByUUID(uuid)!!) }
        }
    }
}

@RunWith(RobolectricTestRunner::class)
class ProxyLayerTest {
    private val app get() = RuntimeEnvironment.getApplication() as MainApplication
    private val running get() = Remote.broadcasts.clashRunning

    /**
     * A null prepare result means VpnService.prepare reports the permission as held, so each test
     * starts granted unless it sets an intent.
     */
    @Before
    fun grantVpn() = ShadowVpnService.setPrepareResult(null) // Robolectric starts with the permission not granted

    /**
     * Runs ExternalControlActivity through setup with the given action, which is how the launcher
     * shortcuts in ShortcutTest reach it too.
     */
    private fun control(action: String) = Robolectric.buildActivity(ExternalControlActivity::class.java, Intent(action)).setup().get()

    @Test
    fun subscriptionProfileIsCommittedActivatedAndKept() {
        val seen = mutableListOf<Action>()
        subscribe(subscription, seen)
        // A successful commit reports fetching and then verifying, and activation happens in the
        // Verifying callback.
        assertEquals(listOf(Action.FetchConfiguration, Action.Verifying), seen)
        assertEquals("TORBEZO", runBlocking { withProfile { queryActiveProfile(this) } }!!.name)
        assertEquals("Basic-HK-01", runBlocking { withClash { getProxyState("TORBEZO") } })
        app.onCreate() // a new process loads the stored active profile again
        assertEquals("Basic-HK-01", runBlocking { withClash { getProxyState("TORBEZO") } })
    }

    @Test
    fun failedCommitActivatesNothing() {
        // replaceAfter swaps the token, so ...sbs.php?tk=abc becomes ...sbs.php?tk=bad. The second
        // link points at check.php instead of the subscription endpoint.
        for (url in listOf(subscription.replaceAfter("tk=", "bad"), "${StubServer.baseUrl}/check.php?str=x")) {
            val seen = mutableListOf<Action>()
            assertTrue(runCatching { subscribe(url, seen) }.isFailure)
            // Both commits throw after fetching and before Verifying, so the activation callback
            // never runs.
            assertEquals(listOf(Action.FetchConfiguration), seen)
        }
        assertNull(runBlocking { withProfile { active() } })
    }

    @Test
    fun externalControlStartsStopsAndToggles() {
        subscribe(subscription)
        // START with a profile and permission finishes the activity at once and starts
        // ClashVpnService.
        assertTrue(control(Intents.ACTION_START_CLASH).isFinishing)
        assertTrue(running)
        assertEquals(ClashVpnService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        assertEquals(listOf("TORBEZO"), runBlocking { withClash { queryProxyGroupNames(true) } })
        // Each TOGGLE flips the running state: first it stops, then it starts again.
        control(Intents.ACTION_TOGGLE_CLASH)
        assertFalse(running)
        control(Intents.ACTION_TOGGLE_CLASH)
        assertTrue(running)
        assertTrue(control(Intents.ACTION_STOP_CLASH).isFinishing)
        assertFalse(running)
    }

    @Test
    fun startWithoutProfileOrPermission() {
        // Without a profile, START is refused with a toast, and the activity still finishes.
        assertTrue(control(Intents.ACTION_START_CLASH).isFinishing)
        assertFalse(running)
        assertEquals(app.getString(R.string.torbezo_proxy_no_profile), ShadowToast.getTextOfLatestToast())

        subscribe(subscription)
        // A non-null prepare intent means permission is missing, so START must ask for it and stay
        // open.
        ShadowVpnService.setPrepareResult(Intent("android.net.vpn.PREPARE"))
        for (result in listOf(Activity.RESULT_CANCELED, Activity.RESULT_OK)) {
            val activity = control(Intents.ACTION_START_CLASH)
            assertFalse(activity.isFinishing || running)
            val asked = shadowOf(activity).nextStartedActivityForResult
            assertEquals("android.net.vpn.PREPARE", asked.intent.action)
            // For RESULT_OK, the permission is marked as granted before the result arrives, as the
            // system would do after the user accepts.
            if (result == Activity.RESULT_OK) ShadowVpnService.setPrepareResult(null)
            shadowOf(activity).receiveResult(asked.intent, result, null)
            assertTrue(activity.isFinishing)
            // Cancelling finishes without running, and accepting finishes with the service
            // running.
            assertEquals(result == Activity.RESULT_OK, running)
        }
    }

    @Test
    fun modeOverridesRoundTripPerSlot() = runBlocking {
        withClash {
            // The Persist override is read, changed and written back whole, so its other fields
            // are kept.
            patchOverride(Persist, queryOverride(Persist).apply { mode = Mode.Global })
            assertEquals(Mode.Global, queryTunnelState().mode)
            assertNull(queryOverride(Session).mode)
            patchOverride(Session, ConfigurationOverride().apply { mode = Mode.Rule })
            patchOverride(Session, ConfigurationOverride()) // an empty patch keeps the mode
            // A Session mode outranks Persist: the tunnel runs Rule while Persist still holds
            // Global.
            assertEquals(Mode.Rule, queryTunnelState().mode)
            assertEquals(Mode.Global, queryOverride(Persist).mode)
        }
        app.onCreate() // the persisted slot outlives the process, the session's does not
        assertEquals(Mode.Global, withClash { queryTunnelState() }.mode)
        withClash { patchOverride(Persist, queryOverride(Persist).apply { mode = Mode.Rule }) }
        assertEquals(Mode.Rule, withClash { queryTunnelState() }.mode)
    }
}
