/*
 * Commits the given profile UUID through the manager, with an observer bound to this fragment.
 */
package com.torbezo.app.ui

import com.github.kr328.clash.service.remote.IProfileManager
import java.util.UUID

suspend fun HomeFragment.commitSubscribeConfig(
    manager: IProfileManager,
    newUUID: UUID
) {
    manager.commit(newUUID, SubscribeCallbackObserver(this, manager, newUUID, 0))
}
