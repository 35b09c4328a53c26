/*
 * Toasts the error message, then still runs the optional callback.
 */
package com.torbezo.app.ui

import android.widget.Toast

internal fun UserFragment.showLoadError(e: Exception, callback: (() -> Unit)?) {
    Toast.makeText(requireContext(), e.message, Toast.LENGTH_LONG)
        .show()
    callback?.invoke()
}
