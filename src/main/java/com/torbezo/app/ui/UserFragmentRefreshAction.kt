/*
 * Callback for UserFragment refreshes, chosen by classId. Id 0 ends the swipe-refresh spinner and
 * toasts success, and any other id starts a reset order. UserFragmentResetOrderJobReload builds it
 * with id 1.
 */
package com.torbezo.app.ui

import android.widget.Toast
import com.torbezo.app.R

class UserFragmentRefreshAction(
    private val fragment: UserFragment,
    private val classId: Int
) : () -> Unit {

    override fun invoke() {
        when (classId) {
            0 -> {
                fragment.swipeRefreshLayout.isRefreshing = false
                Toast.makeText(
                    fragment.requireContext(),
                    fragment.getString(com.torbezo.app.R.string.torbezo_user_swipe_success),
                    Toast.LENGTH_SHORT
                ).show()
            }

            else -> {
                fragment.createResetOrder()
            }
        }
    }
}
