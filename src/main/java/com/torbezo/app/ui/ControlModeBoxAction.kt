/*
 * Toggles the Clash session tunnel mode between Global and Rule and relabels the top bar to match.
 * Inside one withClash block it reads the mode of the Session override, patches the opposite mode
 * into that slot, then sets the binding's textContent. Any failure is logged and shown as an error
 * toast on the main thread.
 */
package com.torbezo.app.ui

import android.content.Context
import com.github.kr328.clash.common.log.Log
import com.github.kr328.clash.core.Clash
import com.github.kr328.clash.core.model.ConfigurationOverride
import com.github.kr328.clash.core.model.TunnelState
import com.github.kr328.clash.util.withClash
import com.torbezo.app.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * action方法
 * 切换模式
 */
suspend fun HomeFragment.controlModeBoxAction(baseContext: Context, fragment: HomeFragment) {
    try {
        withClash {
            // 获取 Clash 模块的当前模式
            val mode = queryOverride(Clash.OverrideSlot.Session).mode
            // 拿到模式之后，切换模式，判断是全局转规则，还是规则转全局
            Log.e("KF_DEBUG modelBox mode: $mode")
            // Any value other than Global or Rule falls to the empty else branch, so nothing is
            // patched and the label keeps its text.
            when (mode) {
                TunnelState.Mode.Global -> {
                    // The fresh override carries only the mode field, so the patch changes just
                    // the mode in the Session slot.
                    patchOverride(
                        Clash.OverrideSlot.Session,
                        ConfigurationOverride().apply { this.mode = TunnelState.Mode.Rule }
                    )
                    // topbar 切换模式的 textbox
                    fragment._binding!!.textContent.text =
                        baseContext.getString(R.string.torbezo_home_top_bar_mode_rule)
                }

                TunnelState.Mode.Rule -> {
                    patchOverride(
                        Clash.OverrideSlot.Session,
                        ConfigurationOverride().apply { this.mode = TunnelState.Mode.Global }
                    )
                    // topbar 切换模式的 textbox
                    fragment._binding!!.textContent.text =
                        baseContext.getString(R.string.torbezo_home_top_bar_mode_global)
                }
                else -> {}
            }
        }
    } catch (e: Exception) {
        Log.e("KF_DEBUG error: $e")
        // 切回主线程向用户提示异常
        withContext(Dispatchers.Main) {
            // The HomeFragment receiver is passed to showErrorToast.
            showErrorToast(this@controlModeBoxAction, e)
        }
    }
}
