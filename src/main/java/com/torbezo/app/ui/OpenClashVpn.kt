/*
 * Starts the Clash VPN service from this fragment, sending any returned permission intent to
 * vpnPermissionLauncher; otherwise it sets vpnState, refreshes the state box and shows a toast on
 * the main thread.
 */
package com.torbezo.app.ui

import android.util.Log
import android.widget.Toast
import com.github.kr328.clash.util.startClashService
import com.torbezo.app.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun HomeFragment.openClashVpn() {
    val context = requireContext()
    try {
        // 尝试启动 VPN 服务
        val clashVpnIntent = startClashService(context)
        // A non-null intent means permission is still needed, so vpnState and the UI are left
        // unchanged here.
        if (clashVpnIntent != null) {
            // 首次需要权限，启动权限请求
            vpnPermissionLauncher.launch(clashVpnIntent)
        } else {
            // 权限已获得，再次启动服务
            startClashService(context)
            vpnState = 2
            withContext(Dispatchers.Main) {
                updateStateBoxStyle()
                Toast.makeText(context, R.string.torbezo_home_control_open_success, Toast.LENGTH_SHORT).show()
            }
        }
    } catch (e: Exception) {
        // 启动服务失败
        Log.e("ClashMetaForAndroid", "KF_DEBUG 启动 Clash VPN 失败", e)
        // A start failure resets vpnState to 0 before the state box is restyled.
        vpnState = 0
        withContext(Dispatchers.Main) {
            updateStateBoxStyle()
            Toast.makeText(context, R.string.torbezo_home_control_error_start_fail, Toast.LENGTH_SHORT).show()
        }
    }
}
