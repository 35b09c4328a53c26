package com.github.kr328.clash.remote

object Remote {
    val broadcasts = Broadcasts()

    class Broadcasts {
        /** Follows startClashService / stopClashService and the VPN service's end. */
        @Volatile
        var clashRunning = false
    }
}
