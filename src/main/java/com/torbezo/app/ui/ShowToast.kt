/*
 * Shows the receiver's message for duration, Toast.LENGTH_SHORT or LENGTH_LONG.
 */
package com.torbezo.app.ui

import android.content.Context
import android.widget.Toast

/** 以提示框显示异常信息 */
fun Exception.showToast(context: Context, duration: Int) {
    Toast.makeText(context, message, duration).show()
}
