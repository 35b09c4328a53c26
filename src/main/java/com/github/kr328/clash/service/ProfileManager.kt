/*
 * Keeps the profile list and configuration files and drives which configuration the core has
 * loaded. Each change reads the whole index, edits it and writes it back under the object's lock.
 * loadActive hands the active profile's saved text to the core after setActive, after a commit of
 * the active profile and when the process starts.
 */
package com.github.kr328.clash.service

import com.github.kr328.clash.MainApplication
import com.github.kr328.clash.core.Clash
import com.github.kr328.clash.core.model.FetchStatus
import com.github.kr328.clash.service.model.Profile
import com.github.kr328.clash.service.remote.IFetchObserver
import com.github.kr328.clash.service.remote.IProfileManager
import com.torbezo.app.library.HttpLibrary
import java.io.File
import java.io.IOException
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

/**
 * In-process profile store: the list (name, source, active flag) in files/profiles/index.json, each
 * downloaded configuration beside it as <uuid>.yaml.
 */
object ProfileManager : IProfileManager {
    /**
     * Recreates the folder on each access, so reads and writes never meet a missing directory.
     */
    private val dir get() = File(MainApplication.application.filesDir, "profiles").apply { mkdirs() }

    private fun config(uuid: UUID) = File(dir, "$uuid.yaml")

    /**
     * A missing index reads as an empty list; malformed JSON, a bad UUID or an unknown type
     * throws.
     */
    @Synchronized
    private fun read(): List<Profile> = File(dir, "index.json").takeIf { it.exists() }?.readText()?.let(::JSONArray)
        ?.let { a ->
            List(a.length()) {
                val o = a.getJSONObject(it)
                Profile(UUID.fromString(o.getString("uuid")), o.getString("name"), Profile.Type.valueOf(o.getString("type")),
                    o.getString("source"), o.getBoolean("active"))
            }
        }.orEmpty()

    /**
     * Replaces the whole index on each write.
     */
    @Synchronized
    private fun write(profiles: List<Profile>) = File(dir, "index.json").writeText(JSONArray(profiles.map {
        JSONObject().put("uuid", it.uuid.toString()).put("name", it.name).put("type", it.type.name)
            .put("source", it.source).put("active", it.active)
    }).toString())

    /** Hands the active profile's saved configuration to the core (none: the core unloads, false). */
    fun loadActive(): Boolean {
        val text = read().firstOrNull { it.active }?.let { config(it.uuid) }?.takeIf { it.exists() }?.readText()
        Clash.load(text)
        return text != null
    }

    override suspend fun create(type: Profile.Type, name: String, source: String, active: Boolean): UUID {
        // Created inactive; setActive then clears every other active flag.
        val profile = Profile(UUID.randomUUID(), name, type, source, false)
        // The outer lock spans both read and write, so concurrent creates cannot drop each other's
        // entry.
        synchronized(this) { write(read() + profile) }
        if (active) setActive(profile)
        return profile.uuid
    }

    override suspend fun commit(uuid: UUID, callback: IFetchObserver?) {
        val profile = queryByUUID(uuid) ?: throw IllegalArgumentException("profile $uuid not found")
        callback?.updateStatus(FetchStatus(FetchStatus.Action.FetchConfiguration))
        // A null download result is raised as an IOException naming the source.
        val text = HttpLibrary.doGet(profile.source, 30) ?: throw IOException("download failed: ${profile.source}")
        // Parsed before writing, so if the core throws, the saved configuration stays as it was
        // and no Verifying step is reported.
        Clash.parse(text)
        config(uuid).writeText(text)
        callback?.updateStatus(FetchStatus(FetchStatus.Action.Verifying))
        // The active flag comes from the snapshot read before the download.
        if (profile.active) loadActive()
    }

    override suspend fun update(uuid: UUID) = commit(uuid, null)

    override suspend fun delete(uuid: UUID) {
        synchronized(this) { write(read().filter { it.uuid != uuid }) }
        // The core is not reloaded here, so a deleted active profile stays loaded until the next
        // loadActive.
        config(uuid).delete()
    }

    override suspend fun setActive(profile: Profile) {
        // Afterwards only the matching profile is active; an unknown UUID leaves none active, and
        // the following load finds nothing.
        synchronized(this) { write(read().map { it.copy(active = it.uuid == profile.uuid) }) }
        loadActive()
    }

    override suspend fun active() = read().firstOrNull { it.active }

    override suspend fun queryByUUID(uuid: UUID) = read().firstOrNull { it.uuid == uuid }

    override suspend fun queryAll() = read()
}
