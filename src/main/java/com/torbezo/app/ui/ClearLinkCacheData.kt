package com.torbezo.app.ui

internal suspend fun UserFragment.clearLinkCacheData() {
    // Clears every entry in cacheLibrary, not only link data.
    cacheLibrary.clearAllCache()
}
