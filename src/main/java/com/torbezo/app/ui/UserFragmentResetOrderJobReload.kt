/*
 * Reloads the fragment's page data and hands it a refresh action with id 1, which calls
 * createResetOrder when invoked.
 */
package com.torbezo.app.ui

import kotlinx.coroutines.CoroutineScope

class UserFragmentResetOrderJobReload(
    private val fragment: UserFragment
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        fragment.loadPageData(true, UserFragmentRefreshAction(fragment, 1))
    }
}
