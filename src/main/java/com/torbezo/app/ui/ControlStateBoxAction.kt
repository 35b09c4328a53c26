/*
 * Refreshes the home screen's connection state. With a subscription present, it reads whether
 * Clash is running, sets vpnState to 2 or 0, redraws the state box, waits 15 seconds and then
 * updates the Clash profile. Without a subscription, it starts the initial subscription unless one
 * is already flagged. Ordinary exceptions are only logged.
 */
package com.torbezo.app.ui

import android.util.Log
import com.github.kr328.clash.MainActivity
import com.github.kr328.clash.remote.Remote
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay

/**
 * action方法
 * 检查订阅并刷新连接状态
 */
suspend fun HomeFragment.controlStateBoxAction(fragment: HomeFragment) {
    try {
        val subscribeStatus = checkSubscribeConfig()
        if (subscribeStatus) {
            // 1. 获取 Clash 运行状态
            var clashRunning: Boolean
            try {
                // The running flag is read only when the host is MainActivity; any other host, or
                // a failed read, counts as not running.
                if (activity is MainActivity) {
                    clashRunning = Remote.broadcasts.clashRunning
                } else {
                    clashRunning = false
                }
            } catch (e: Exception) {
                Log.e("ClashMetaForAndroid", "KF_DEBUG getClashActive 异常", e)
                clashRunning = false
            }
            var clashActive = false
            if (clashRunning) {
                clashActive = true
            } else {
                clashActive = false
            }
            // 2、根据上一步结果，切换ios和安卓的样式
            if (clashActive) {
                // The value 2 means running and 0 means stopped, and updateStateBoxStyle draws
                // from it.
                vpnState = 2
            } else {
                vpnState = 0
            }
            updateStateBoxStyle()
            // 3、睡眠15秒
            delay(15000)
            // 4、更新配置
            updateClashProfile()
        } else {
            // When isInitSubscribeConfig is set, the call returns without starting a second
            // initialisation.
            if (isInitSubscribeConfig) {
                return
            }
            var res = initSubscribeConfig()
            // 订阅成功，切换样式
            if (res) {
                vpnState = 0
                updateStateBoxStyle()
            }
        }
    } catch (e: Exception) {
        // Cancellation during the delay goes on to the caller; any other exception is only logged.
        if (e is CancellationException) throw e
        com.github.kr328.clash.common.log.Log.e("KF_DEBUG error: $e")
    }

}
