/*
 * Dialog button listener that does nothing for any classId: ids 0 and 5 return at once, and every
 * other id falls through.
 */
package com.torbezo.app.ui

import android.content.DialogInterface

/**
 * (dialog)OnClickListener
 */
class InviteDialogClickListener(private val classId: Int = 0) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (classId) {
            0 -> {
                //空处理
                return
            }
            5 -> {
                //空处理
                return
            }
        }
    }

}
