/*
 * Title and message come from string resources, and the close button is set as BUTTON_NEGATIVE,
 * whose listener only calls dismiss.
 */
package com.torbezo.app.ui

import android.app.AlertDialog
import android.content.Context
import com.torbezo.app.R

/**
 * Explains the payment methods; its only button closes it.
 */
class AlertPaymentMethodDialog(context: Context) : AlertDialog(context) {
    init {
        setTitle(R.string.torbezo_home_payment_method_title)
        setMessage(context.getString(R.string.torbezo_home_payment_method_message))
        setButton(BUTTON_NEGATIVE, context.getString(R.string.torbezo_home_payment_method_close)) { _, _ -> dismiss() }
    }
}
