/*
 * Profile operations the UI calls through withProfile on the IO dispatcher, served by
 * ProfileManager.
 */
package com.github.kr328.clash.service.remote

import com.github.kr328.clash.service.model.Profile
import java.util.UUID

interface IProfileManager {
    /**
     * A new profile holds no configuration until commit downloads it.
     */
    suspend fun create(type: Profile.Type, name: String, source: String, active: Boolean = false): UUID
    /** Downloads the source and has the core check it; reports FetchConfiguration, then Verifying once saved. */
    suspend fun commit(uuid: UUID, callback: IFetchObserver?)
    /**
     * Same download as commit, without progress reports.
     */
    suspend fun update(uuid: UUID)
    suspend fun delete(uuid: UUID)
    suspend fun setActive(profile: Profile)
    suspend fun active(): Profile?
    suspend fun queryByUUID(uuid: UUID): Profile?
    suspend fun queryAll(): List<Profile>
}
