/*
 * Shows the node selected in the first proxy group in textFee, querying the Clash core up to ten
 * times while vpnState equals 2; failures are logged and toasted.
 */
package com.torbezo.app.ui

import android.widget.Toast
import com.github.kr328.clash.common.log.Log
import com.github.kr328.clash.core.model.ProxySort
import com.github.kr328.clash.util.withClash
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun HomeFragment.showNodeName() {
    try {
        withClash {
            var selectedNode = "-"

            // Each pass that finds groups overwrites selectedNode, so the last successful query
            // wins; "-" is shown only when no pass found a group.
            for (i in 1..10) {
                if (vpnState != 2) {
                    break
                }

                val groupNames = queryProxyGroupNames(true)

                if (groupNames.isEmpty()) {
                    delay(1000)
                    continue
                }

                selectedNode = queryProxyGroup(
                    groupNames.first(),
                    ProxySort.Default
                ).now ?: "\u672a\u9009\u62e9"
            }

            withContext(Dispatchers.Main) {
                _binding!!.textFee.text = selectedNode
            }
        }

    } catch (e: Exception) {
        Log.e("KF_DEBUG showNodeName error: $e")
        withContext(Dispatchers.Main) {
            Toast.makeText(requireContext(), e.message, Toast.LENGTH_LONG).show()
        }
    }
}
