/*
 * Step that ProfileManager.commit reports to its observer while fetching a profile.
 */
package com.github.kr328.clash.core.model

data class FetchStatus(val action: Action) {
    enum class Action { FetchConfiguration, Verifying }
}
