/*
 * Handles the toggle, start and stop actions without a screen. It acts on the intent in onCreate
 * and then finishes. The exception is when start needs the VPN permission: then the permission
 * result callback finishes it.
 */
package com.github.kr328.clash

import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import com.github.kr328.clash.common.constants.Intents
import com.github.kr328.clash.remote.Remote
import com.github.kr328.clash.util.startClashService
import com.github.kr328.clash.util.stopClashService

/** Target of the launcher shortcuts: toggles, starts or stops the proxy, then finishes. */
class ExternalControlActivity : ComponentActivity() {
    /**
     * Registered as a field so it exists before the activity starts, as the result API requires;
     * on a grant, start runs again and is now past the permission check.
     */
    private val vpnPermission = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == RESULT_OK) start()
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        when (intent.action) {
            // Toggle reads the process-wide running flag; an unknown action falls through to
            // finish.
            Intents.ACTION_TOGGLE_CLASH -> if (Remote.broadcasts.clashRunning) stopClashService() else if (!start()) return
            Intents.ACTION_START_CLASH -> if (!start()) return
            Intents.ACTION_STOP_CLASH -> stopClashService()
        }
        finish()
    }

    /** False while the VPN permission is being asked for; the answer finishes the activity. */
    private fun start(): Boolean {
        try {
            startClashService(this)?.let {
                vpnPermission.launch(it)
                return false
            }
        } catch (e: Exception) {
            Toast.makeText(this, e.message, Toast.LENGTH_LONG).show()
        }
        return true
    }
}
