/*
 * Service started and stopped by the helpers in util; it has no state of its own.
 */
package com.github.kr328.clash.service

import android.content.Intent
import android.net.VpnService

/**
 * Holds the VPN session that startClashService opens. The core stand-in forwards no packets, so no tunnel
 * interface is established (one would cut the device off the network).
 */
class ClashVpnService : VpnService() {
    /**
     * Not restarted by the system after the process dies, as reset assumes.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int) = START_NOT_STICKY
}
