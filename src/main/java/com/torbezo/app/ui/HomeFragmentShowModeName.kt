/*
 * Reads the tunnel mode from the Clash core, stores its lowercase form in vpnMode and shows a
 * localized label in textContent; if the query or the view update throws, the error is logged and
 * its message shown as a long toast.
 */
package com.torbezo.app.ui

import android.widget.Toast
import com.github.kr328.clash.common.log.Log
import com.github.kr328.clash.util.withClash
import com.torbezo.app.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Locale

internal suspend fun HomeFragment.showModeName() {
    try {
        val modeName = withClash { queryTunnelState() }.mode.toString().lowercase(Locale.getDefault())
        vpnMode = modeName

        // Only the four known modes get localized labels; any other value is shown as its raw
        // lowercase name.
        val modeNameString = when (modeName) {
            "global" -> getString(R.string.torbezo_home_control_mode_global)
            "rule" -> getString(R.string.torbezo_home_control_mode_rule)
            "script" -> getString(R.string.torbezo_home_control_mode_script)
            "direct" -> getString(R.string.torbezo_home_control_mode_direct)
            else -> modeName
        }

        withContext(Dispatchers.Main) {
            _binding!!.textContent.text = modeNameString
        }

    } catch (e: Exception) {
        Log.e("KF_DEBUG showModeName error: $e")
        withContext(Dispatchers.Main) {
            Toast.makeText(requireContext(), e.message, Toast.LENGTH_LONG).show()
        }
    }
}
