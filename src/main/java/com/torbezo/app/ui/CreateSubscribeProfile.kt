/*
 * Creates a URL-type profile from a name and subscription URL, and returns the new profile's UUID.
 */
package com.torbezo.app.ui

import com.github.kr328.clash.service.model.Profile
import com.github.kr328.clash.service.remote.IProfileManager
import java.util.UUID

suspend fun IProfileManager.createSubscribeProfile(
    profileName: String,
    subscribeUrl: String
): UUID {
    return create(Profile.Type.Url, profileName, subscribeUrl)
}
