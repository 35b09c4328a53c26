/*
 * A coroutine-block function object that ignores its scope and clears the fragment's cache through
 * clearAllCacheData.
 */
package com.torbezo.app.ui

import kotlinx.coroutines.CoroutineScope

class UserFragmentClearCacheJob(
    private val fragment: UserFragment
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        fragment.clearAllCacheData()
    }
}
