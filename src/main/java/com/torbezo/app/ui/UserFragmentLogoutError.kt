/*
 * Shows the logout failure's message to the user as a long toast.
 */
package com.torbezo.app.ui

import android.widget.Toast

internal fun UserFragment.showLogoutError(e: Exception) {
    Toast.makeText(requireContext(), e.message, Toast.LENGTH_LONG)
        .show()
}
