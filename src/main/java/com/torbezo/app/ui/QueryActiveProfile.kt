/*
 * Returns the profile manager's active profile, suspending until the call returns.
 */
package com.torbezo.app.ui

import com.github.kr328.clash.service.remote.IProfileManager

suspend fun queryActiveProfile(mProfileManager: IProfileManager) = mProfileManager.active()
