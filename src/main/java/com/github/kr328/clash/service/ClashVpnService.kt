package com.github.kr328.clash.service

import android.content.Intent
import android.net.VpnService
import com.github.kr328.clash.util.stopClashService

/**
 * Holds the VPN session that startClashService opens and ends it when the user revokes it. The core
 * stand-in forwards no packets, so no tunnel interface is established (one would cut the device off the network).
 */
class ClashVpnService : VpnService() {
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int) = START_NOT_STICKY

    override fun onRevoke() = stopClashService()
}
