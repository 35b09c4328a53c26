/*
 * Suspend extension through which UserFragmentClearCacheJob empties UserFragment's cacheLibrary.
 */
package com.torbezo.app.ui

internal suspend fun UserFragment.clearAllCacheData() {
    // Clears every entry in cacheLibrary.
    cacheLibrary.clearAllCache()
}
