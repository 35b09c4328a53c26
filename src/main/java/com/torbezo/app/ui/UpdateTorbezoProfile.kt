package com.torbezo.app.ui

import com.github.kr328.clash.common.log.Log
import com.github.kr328.clash.service.remote.IProfileManager

suspend fun updateTorbezoProfile(
    profileManager: IProfileManager
) {
    // Only the first profile named exactly "TORBEZO" is updated; if none exists, it logs and
    // returns.
    val torbezo = profileManager.queryAll().firstOrNull {
        it.name == "TORBEZO"
    } ?: return Log.d("KF_DEBUG updateClashProfile: no profile")

    profileManager.update(
        torbezo.uuid
    )

    Log.d("KF_DEBUG 更新订阅链接")
}
