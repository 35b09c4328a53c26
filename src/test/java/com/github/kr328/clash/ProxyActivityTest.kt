/*
 * Checks that tapping a node in ProxyActivity's list selects it both on screen and in the core.
 * subscribe, from ProxyLayerTest's file, first activates the TORBEZO profile so the list has rows.
 */
package com.github.kr328.clash

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.kr328.clash.util.withClash
import com.torbezo.app.R
import com.torbezo.app.ui.getProxyState
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProxyActivityTest {
    /**
     * Polls cond every 20 ms for up to 10 s and idles the main looper between tries so posted UI
     * work runs. On timeout, check throws IllegalStateException.
     */
    private fun waitFor(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun tapSelectsTheNode() {
        subscribe(subscription)
        val list = Robolectric.buildActivity(ProxyActivity::class.java).setup().get().findViewById<RecyclerView>(R.id.proxyList)
        waitFor { list.childCount == 4 }
        val rows = (0..3).map { list.getChildAt(it) }
        assertEquals("Basic-JP-01", rows[1].findViewById<TextView>(R.id.textName).text.toString())
        // Before any tap, exactly one row is selected, and it is row 0.
        assertEquals(listOf(true, false, false, false), rows.map { it.isSelected })
        rows[1].performClick()
        waitFor { list.getChildAt(1).isSelected }
        assertEquals(listOf(false, true, false, false), (0..3).map { list.getChildAt(it).isSelected })
        // The core's selection for group TORBEZO now names the tapped node.
        assertEquals("Basic-JP-01", runBlocking { withClash { getProxyState("TORBEZO") } })
    }
}
