/*
 * A coroutine-block function object that ignores its scope and calls the fragment's
 * createResetOrderRequest.
 */
package com.torbezo.app.ui

import kotlinx.coroutines.CoroutineScope

class UserFragmentResetOrderJob(
    private val fragment: UserFragment
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        fragment.createResetOrderRequest()
    }
}
