/*
 * Process-wide state shared by the shortcut activity and service helpers.
 */
package com.github.kr328.clash.remote

object Remote {
    val broadcasts = Broadcasts()

    class Broadcasts {
        /** Follows startClashService / stopClashService. */
        @Volatile
        var clashRunning = false
    }
}
