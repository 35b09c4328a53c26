/*
 * Sets the Clash session override to global or rule mode from the fragment's vpnMode, then polls
 * the proxy group names until the first one matches that mode, selects it, and opens the proxy
 * screen on the main thread. The mode is patched before polling so that polling waits for the
 * group list to show the new mode.
 */
package com.torbezo.app.ui

import android.content.Context
import com.github.kr328.clash.common.log.Log
import com.github.kr328.clash.core.Clash
import com.github.kr328.clash.core.model.ConfigurationOverride
import com.github.kr328.clash.core.model.TunnelState
import com.github.kr328.clash.service.remote.IClashManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun applyControlMode(mClashManager:IClashManager,fragment: HomeFragment,baseContext: Context) {
    val baseOverRide: ConfigurationOverride = mClashManager.queryOverride(Clash.OverrideSlot.Session)
    // Any vpnMode other than "global" selects Rule.
    baseOverRide.mode = if(fragment.vpnMode=="global") TunnelState.Mode.Global else TunnelState.Mode.Rule
    mClashManager.patchOverride(Clash.OverrideSlot.Session,baseOverRide)
    var groupName: String = ""
    var i = 1
    delay(1000)
    loop@ while (true) {
        // 不等于空值
        val groupNames: List<String> = mClashManager.queryProxyGroupNames(true)
        if(groupNames.isNotEmpty()){
            val firstName = groupNames.first()

            if ((fragment.vpnMode == "global" && firstName == "GLOBAL") ||
                (fragment.vpnMode != "global" && firstName !="GLOBAL")
            ) {
                groupName = firstName
                break@loop
            }
            Log.d("KF_DEBUG mode" + "$i: ${fragment.vpnMode} groupNames: $groupNames")

        }
        // i is checked after each failed poll, so the loop gives up after the 11th poll, about 11
        // seconds after the first wait began.
        if (i > 10) {  // 超过 10 次后停止尝试
            break@loop
        }
        i++
        delay(1000)
    }

    // With no match the selector is left unchanged, but the proxy still starts.
    if (groupName != "") {  // 确保 groupName 不为空
        val changeGroupResult = mClashManager.patchSelector(groupName, groupName)
        Log.d("KF_DEBUG vpnMode: ${fragment.vpnMode}, groupName: $groupName, changeGroupResult: $changeGroupResult")  // 记录切换结果
    }
    //启动代理逻辑
    withContext(Dispatchers.Main){
        startProxyWithHint(baseContext,fragment)
    }
}
