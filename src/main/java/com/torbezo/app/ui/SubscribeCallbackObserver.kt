/*
 * Receives profile fetch progress and acts once a fetch reaches the Verifying stage. With classId
 * 0, the owner is a HomeFragment: it activates the profile found by uuid, rechecks it after three
 * seconds, reactivates it if it is still inactive, and shows a success toast. With any other
 * classId, the owner is a RepairActivity and repairSubscribeStatusAction handles the profile.
 */
package com.torbezo.app.ui

import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.github.kr328.clash.common.log.Log
import com.github.kr328.clash.core.model.FetchStatus
import com.github.kr328.clash.service.remote.IFetchObserver
import com.github.kr328.clash.service.remote.IProfileManager
import com.torbezo.app.R
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SubscribeCallbackObserver(
    private val owner: Any,
    private val manager: IProfileManager,
    private val uuid: UUID,
    private val classId: Int
) : IFetchObserver {

    override fun updateStatus(status: FetchStatus) {
        when (classId) {
            0 -> {
                Log.d("KF_DEBUG 状态更新，${status}")
                // 如果下载写入完成，就设置激活状态，并保证设置成功
                if (status.action.toString() == "Verifying") {
                    Log.d("KF_DEBUG 设置激活")
                    val fragment = (owner as HomeFragment)
                    fragment.viewLifecycleOwner.lifecycleScope.launch {
                        // If no profile matches the uuid, the coroutine ends with no activation
                        // and no toast.
                        val profile = manager.queryByUUID(uuid) ?: return@launch
                        manager.setActive(profile)
                        // 不论是否激活成功，3s后检查是否激活，未激活则再次设置
                        fragment.lifecycleScope.launch {
                            delay(3 * 1000)
                            val latest = manager.queryByUUID(uuid) ?: return@launch
                            if (latest.active == false)
                                manager.setActive(latest)
                        }
                        withContext(Dispatchers.Main) {
                            Toast.makeText(
                                fragment.requireContext(),
                                R.string.torbezo_home_control_init_subscribe_success,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }

                }
            }
            else -> {
                Log.d("KF_DEBUG 状态更新，${status}")
                // 如果下载写入完成，就设置激活状态，并保证设置成功
                if (status.action.toString() == "Verifying") {
                    // The cast throws ClassCastException when a non-zero classId comes with an
                    // owner that is not a RepairActivity.
                    val activity = (owner as RepairActivity)
                    activity.lifecycleScope.launch {
                        repairSubscribeStatusAction(manager, uuid, activity)
                    }
                }
            }
        }
    }
}
