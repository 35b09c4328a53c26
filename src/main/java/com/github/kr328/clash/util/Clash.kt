/*
 * Entry points from the UI to the in-process managers and the VPN service. The query helpers
 * switch to the IO dispatcher. Start and stop run on the caller's thread and flip the running
 * flag.
 */
package com.github.kr328.clash.util

import android.content.Context
import android.content.Intent
import android.net.VpnService
import com.github.kr328.clash.remote.Remote
import com.github.kr328.clash.service.ClashManager
import com.github.kr328.clash.service.ClashVpnService
import com.github.kr328.clash.service.ProfileManager
import com.github.kr328.clash.service.remote.IClashManager
import com.github.kr328.clash.service.remote.IProfileManager
import com.torbezo.app.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The block runs against the ClashManager singleton, and its result returns to the caller's
 * context.
 */
suspend fun <T> withClash(block: suspend IClashManager.() -> T): T = withContext(Dispatchers.IO) { ClashManager.block() }

suspend fun <T> withProfile(block: suspend IProfileManager.() -> T): T = withContext(Dispatchers.IO) { ProfileManager.block() }

/**
 * Returns the VPN permission request while the user has not granted it; otherwise loads the active profile
 * into the core and starts the VPN service. Throws when there is no active profile.
 */
fun startClashService(context: Context): Intent? {
    // Checked first, so nothing changes while permission is missing.
    VpnService.prepare(context)?.let { return it }
    // The localized message reaches the user as ExternalControlActivity's toast.
    if (!ProfileManager.loadActive()) throw IllegalStateException(context.getString(R.string.torbezo_proxy_no_profile))
    Remote.broadcasts.clashRunning = true
    context.startService(Intent(context, ClashVpnService::class.java))
    return null
}

fun Context.stopClashService() {
    Remote.broadcasts.clashRunning = false
    // Stopping a service that is not running has no effect.
    stopService(Intent(this, ClashVpnService::class.java))
}
