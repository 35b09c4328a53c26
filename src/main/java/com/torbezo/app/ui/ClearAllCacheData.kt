package com.torbezo.app.ui

internal suspend fun UserFragment.clearAllCacheData() {
    // Clears every entry in cacheLibrary, not only link data.
    cacheLibrary.clearAllCache()
}
