/*
 * The second delete action runs the same deleteAllClashProfiles call as the first.
 */
package com.torbezo.app.ui

/**
 * action方法
 * 2次删除方法
 * 1、调用
 */
suspend fun HomeFragment.PlanBoxDeleteAllProfilesAgain(fragment: HomeFragment) {
    deleteAllClashProfiles()
}
