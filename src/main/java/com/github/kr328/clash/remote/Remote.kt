package com.github.kr328.clash.remote

object Remote {
    val broadcasts = Broadcasts()

    class Broadcasts {
        /** Follows startClashService / stopClashService (and a revoked VPN). */
        @Volatile
        var clashRunning = false
    }
}
