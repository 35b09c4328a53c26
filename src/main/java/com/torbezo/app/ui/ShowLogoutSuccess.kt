/*
 * Confirms logout with a short toast, then checks login state again and then redraws the page.
 */
package com.torbezo.app.ui

import android.widget.Toast
import com.torbezo.app.R

internal fun UserFragment.showLogoutSuccess() {
    Toast.makeText(requireContext(), R.string.torbezo_user_logout_success, Toast.LENGTH_SHORT).show()
    checkLoginState()
    initPageShow()
}
