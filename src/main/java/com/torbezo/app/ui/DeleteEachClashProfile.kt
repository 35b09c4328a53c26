/*
 * Deletes the given profiles one at a time by uuid. A failed delete is logged with the profile's
 * name, and the loop moves on to the next profile.
 */
package com.torbezo.app.ui

import com.github.kr328.clash.common.log.Log
import com.github.kr328.clash.service.model.Profile
import com.github.kr328.clash.service.remote.IProfileManager

suspend fun deleteEachClashProfile(mProfileManager: IProfileManager, allProfiles: List<Profile>) {
    for (profile in allProfiles.orEmpty()) {  // 确保 profiles 不为空
        try {
            mProfileManager.delete(profile.uuid)  // 根据配置的 ID 删除配置
        } catch (e: Exception) {
            Log.e("KF_DEBUG 删除配置失败: ${profile.name}")  // 记录错误日志
        }
    }
}
