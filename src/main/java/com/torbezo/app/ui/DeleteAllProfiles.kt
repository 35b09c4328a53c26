/*
 * Removes every stored proxy profile; UserFragmentLogoutJob calls it. Only profiles listed by the
 * first withProfile call are deleted, so one added between the two calls stays.
 */
package com.torbezo.app.ui

import com.github.kr328.clash.common.log.Log
import com.github.kr328.clash.util.withProfile

internal suspend fun deleteAllProfiles() {
    // Profiles are listed first and then deleted in a second withProfile block; an empty list
    // skips deletion.
    val configList = withProfile { this.queryAll() }

    if (configList.isNotEmpty()) {
        withProfile {
            // A failed deletion is logged and the remaining profiles are still processed.
            configList.forEach { profile ->
                try {
                    // Deletion goes by uuid, so profiles that share a name are all removed.
                    this.delete(profile.uuid)
                } catch (e: Exception) {
                    Log.e("KF_DEBUG 删除配置失败: ${profile.name}")
                }
            }
        }
    }
}
