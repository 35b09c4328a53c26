/*
 * Sets the process-wide application before ClashManager.reset, which opens preferences and profile
 * files through it.
 */
package com.github.kr328.clash

import android.app.Application
import com.github.kr328.clash.service.ClashManager

class MainApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        application = this
        ClashManager.reset()
    }

    companion object {
        /** The process-wide context of the receiver-less util functions. */
        lateinit var application: MainApplication
    }
}
