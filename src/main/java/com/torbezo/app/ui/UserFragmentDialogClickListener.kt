/*
 * Runs the confirmed action of a user-screen dialog, chosen by classId. Ids 0 and 1 start
 * reset-order jobs on Dispatchers.IO, 2 starts logout work, and any other id clears the caches and
 * restarts the app. Every job runs in the fragment's lifecycleScope, so it is cancelled when that
 * lifecycle is destroyed.
 */
package com.torbezo.app.ui

import android.content.DialogInterface
import android.os.Environment
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UserFragmentDialogClickListener(
    private val fragment: UserFragment,
    private val classId: Int
) : DialogInterface.OnClickListener {

    /**
     * The pressed button index (which) is ignored, so each instance should be attached to only one
     * button.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (classId) {
            0 -> {
                fragment.lifecycleScope.launch(Dispatchers.IO, block = UserFragmentResetOrderJob(fragment))
            }

            1 -> {
                fragment.lifecycleScope.launch(Dispatchers.IO, block = UserFragmentResetOrderSecondJob(fragment))
            }

            2 -> {
                // The logout job runs on the scope's main dispatcher while the IO job runs
                // alongside it, with no ordering between them.
                fragment.lifecycleScope.launch(block = UserFragmentLogoutJob())
                fragment.lifecycleScope.launch(Dispatchers.IO, block = UserFragmentLogoutIoJob(fragment))
            }

            else -> {
                try {
                    UserFragment.deleteCacheDir(fragment.context?.cacheDir)
                    if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED &&
                        fragment.context != null &&
                        fragment.context?.externalCacheDir != null
                    ) {
                        UserFragment.deleteCacheDir(fragment.context?.externalCacheDir)
                    }
                    // restartApp is called right after this launch and does not wait for the
                    // clear-cache job to finish.
                    fragment.lifecycleScope.launch(Dispatchers.IO, block = UserFragmentClearCacheJob(fragment))
                    fragment.restartApp()
                } catch (e: Exception) {
                    Toast.makeText(fragment.baseContext, e.message, Toast.LENGTH_SHORT).show()
                    Log.d("ClashMetaForAndroid", "KF_DEBUG clearCalche error: ", e)
                }
            }
        }
    }
}
