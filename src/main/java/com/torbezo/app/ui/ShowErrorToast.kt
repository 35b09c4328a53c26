/*
 * Shows the exception's message in a long toast. The fragment must be attached.
 */
package com.torbezo.app.ui

import android.widget.Toast

fun showErrorToast(fragment: HomeFragment,e:Exception) {
    // 以长提示显示异常信息
    Toast.makeText(fragment.requireContext(), e.message, Toast.LENGTH_LONG).show()
}
