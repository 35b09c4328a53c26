/*
 * Renders the loaded page, then runs the optional callback.
 */
package com.torbezo.app.ui

internal fun UserFragment.finishPageLoad(callback: (() -> Unit)?) {
    initPageShow()
    callback?.invoke()
}
