/*
 * Opens ProxyActivity from the fragment, then shows a long toast naming the active mode: global
 * when vpnMode is "global", rule otherwise. It starts an activity and shows a toast, so it runs on
 * the main thread, as applyControlMode ensures.
 */
package com.torbezo.app.ui

import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.github.kr328.clash.ProxyActivity
import com.torbezo.app.R

fun startProxyWithHint(baseContext:Context,fragment: HomeFragment) {
    // 启动代理
    fragment.startActivity(Intent(baseContext, ProxyActivity::class.java))
    // 根据模式显示给用户可理解的提示
    val msgRes = if (fragment.vpnMode == "global") com.torbezo.app.R.string.torbezo_home_control_mode_hint_global
    else com.torbezo.app.R.string.torbezo_home_control_mode_hint_rule
    Toast.makeText(fragment.requireContext(), msgRes, Toast.LENGTH_LONG).show()
}
