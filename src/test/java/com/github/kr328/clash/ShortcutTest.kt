/*
 * Launches MainActivity and checks the dynamic launcher shortcuts it publishes. Ordered by rank
 * they are toggle, start and stop, and each carries the matching Intents action. All of them
 * target ExternalControlActivity, which ProxyLayerTest drives with the same actions.
 */
package com.github.kr328.clash

import androidx.core.content.pm.ShortcutManagerCompat
import com.github.kr328.clash.common.constants.Intents
import com.torbezo.app.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ShortcutTest {
    @Test
    fun launcherShortcutsTargetExternalControl() {
        StubServer.baseUrl // the main screen reaches the API host at start
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // Sorting by rank makes the order assertion independent of the order the manager returns.
        val shortcuts = ShortcutManagerCompat.getDynamicShortcuts(RuntimeEnvironment.getApplication()).sortedBy { it.rank }
        assertEquals(listOf("toggle_clash", "start_clash", "stop_clash"), shortcuts.map { it.id })
        assertEquals(listOf(Intents.ACTION_TOGGLE_CLASH, Intents.ACTION_START_CLASH, Intents.ACTION_STOP_CLASH), shortcuts.map { it.intent.action })
        assertTrue(shortcuts.all { it.intent.component!!.className == ExternalControlActivity::class.java.name })
    }
}
