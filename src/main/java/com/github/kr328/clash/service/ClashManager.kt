/*
 * Forwards the query and patch calls of IClashManager straight to the core and adds only
 * persistence. On every patch the mode of the Persist override is stored in shared preferences,
 * and reset restores it when the process starts.
 */
package com.github.kr328.clash.service

import android.content.Context
import com.github.kr328.clash.MainApplication
import com.github.kr328.clash.core.Clash
import com.github.kr328.clash.core.model.ConfigurationOverride
import com.github.kr328.clash.core.model.ProxySort
import com.github.kr328.clash.core.model.TunnelState
import com.github.kr328.clash.remote.Remote
import com.github.kr328.clash.service.remote.IClashManager

/** In-process access to the core; the Persist override slot outlives the process (shared preferences). */
object ClashManager : IClashManager {
    /**
     * A getter, not a field, so the lateinit application is read at call time; before
     * MainApplication.onCreate it would throw.
     */
    private val prefs get() = MainApplication.application.getSharedPreferences("clash", Context.MODE_PRIVATE)

    /** A new process: fresh core, service not running, persisted override and active profile loaded. */
    fun reset() {
        Remote.broadcasts.clashRunning = false
        Clash.reset()
        val mode = prefs.getString("persist_mode", null)
        // A missing key gives a null mode, leaving the profile's mode; an unknown stored name
        // makes valueOf throw.
        Clash.patchOverride(Clash.OverrideSlot.Persist, ConfigurationOverride(mode?.let(TunnelState.Mode::valueOf)))
        ProfileManager.loadActive()
    }

    override suspend fun queryTunnelState() = Clash.queryTunnelState()

    override suspend fun queryTotalTraffic() = Clash.queryTrafficTotal()

    override suspend fun queryProxyGroupNames(excludeNotSelectable: Boolean) = Clash.queryGroupNames(excludeNotSelectable)

    override suspend fun queryProxyGroup(name: String, proxySort: ProxySort) = Clash.queryGroup(name, proxySort)

    override suspend fun patchSelector(group: String, name: String) = Clash.patchSelector(group, name)

    override suspend fun queryOverride(slot: Clash.OverrideSlot) = Clash.queryOverride(slot)

    override suspend fun patchOverride(slot: Clash.OverrideSlot, configuration: ConfigurationOverride) {
        Clash.patchOverride(slot, configuration)
        if (slot == Clash.OverrideSlot.Persist)
            // Stores what the core holds after the patch, and a null mode removes the key.
            // Example: Global is saved as "Global" and restored by reset. Other slots are not
            // saved.
            prefs.edit().putString("persist_mode", Clash.queryOverride(slot).mode?.name).apply()
    }
}
