/*
 * Action strings shared by the launcher shortcuts and ExternalControlActivity's switch; they must
 * match exactly.
 */
package com.github.kr328.clash.common.constants

object Intents {
    const val ACTION_TOGGLE_CLASH = "com.torbezo.app.action.TOGGLE_CLASH"
    const val ACTION_START_CLASH = "com.torbezo.app.action.START_CLASH"
    const val ACTION_STOP_CLASH = "com.torbezo.app.action.STOP_CLASH"
}
