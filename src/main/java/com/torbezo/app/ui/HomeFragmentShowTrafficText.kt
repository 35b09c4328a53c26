/*
 * While vpnState equals 2, redraws scrollBox with getClashTraffic's value every three seconds,
 * suspending the caller until the state changes.
 */
package com.torbezo.app.ui

import android.widget.TextView
import com.torbezo.app.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun HomeFragment.showTrafficText() {
    if (vpnState == 2) {
        var vpnTraffic = getClashTraffic()

        while (true) {
            withContext(Dispatchers.Main) {
                (_binding!!.scrollBox as TextView).text = getString(
                    R.string.torbezo_home_control_traffic_text,
                    vpnTraffic
                )
            }
            delay(3000)
            // The state is rechecked only after each sleep, so the loop ends up to three seconds
            // after it changes.
            if (vpnState != 2) {
                break
            }
            vpnTraffic = getClashTraffic()
        }
    }
}
