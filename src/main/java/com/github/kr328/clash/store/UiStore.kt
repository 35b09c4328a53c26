/*
 * Reads UI settings from their own preferences file; hideAppIcon is read anew on each access and
 * defaults to false.
 */
package com.github.kr328.clash.store

import android.content.Context

class UiStore(context: Context) {
    private val prefs = context.getSharedPreferences("ui", Context.MODE_PRIVATE)

    val hideAppIcon get() = prefs.getBoolean("hide_app_icon", false)
}
