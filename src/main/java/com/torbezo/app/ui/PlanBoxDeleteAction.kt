/*
 * Deletes all Clash profiles through the fragment's deleteAllClashProfiles call.
 */
package com.torbezo.app.ui

/**
 * action方法
 *
 * 1、调用
 */
suspend fun HomeFragment.PlanBoxDeleteAllProfiles(fragment: HomeFragment) {
    deleteAllClashProfiles()
}
