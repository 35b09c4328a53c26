/*
 * A coroutine-block function object, holding no state, that runs deleteAllProfiles.
 */
package com.torbezo.app.ui

import kotlinx.coroutines.CoroutineScope

class UserFragmentLogoutJob : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        deleteAllProfiles()
    }
}
