// Stand-in for the native proxy engine (the real core library cannot be had here): it parses a profile's YAML
// (`proxies`, `proxy-groups`, `mode`), keeps group selections, per-slot mode overrides and traffic counters.
// No tunnel is built and no packets flow, so the counters stay 0.
package com.github.kr328.clash.core

import com.github.kr328.clash.core.model.ConfigurationOverride
import com.github.kr328.clash.core.model.Proxy
import com.github.kr328.clash.core.model.ProxyGroup
import com.github.kr328.clash.core.model.ProxySort
import com.github.kr328.clash.core.model.TunnelState
import org.yaml.snakeyaml.LoaderOptions
import org.yaml.snakeyaml.Yaml
import org.yaml.snakeyaml.constructor.SafeConstructor

object Clash {
    enum class OverrideSlot { Persist, Session }

    class Config(val mode: TunnelState.Mode?, val proxies: List<String>, val groups: Map<String, Pair<String, List<String>>>)

    private var config: Config? = null
    private val selections = mutableMapOf<String, String>()
    private val overrides = mutableMapOf<OverrideSlot, ConfigurationOverride>()
    private const val uploaded = 0L
    private const val downloaded = 0L

    /** Parses and checks a profile; throws IllegalArgumentException naming the first fault. */
    fun parse(text: String): Config {
        // Only the YAML shape, names, types and group members are checked, and a proxy's own
        // settings are never read. The real core, by contrast, decodes each proxy's settings to
        // build it.
        val root = Yaml(SafeConstructor(LoaderOptions())).load<Any?>(text) as? Map<*, *>
            ?: throw IllegalArgumentException("configuration is not a YAML mapping")
        val proxies = (root["proxies"] as? List<*>).orEmpty().map { p ->
            val m = p as? Map<*, *> ?: throw IllegalArgumentException("invalid proxy: $p")
            require(m["name"] is String && m["type"] is String) { "proxy needs name and type: $p" }
            m["name"] as String
        }
        require(proxies.isNotEmpty()) { "no proxies in configuration" }
        val groups = (root["proxy-groups"] as? List<*>).orEmpty().associate { g ->
            val m = g as? Map<*, *> ?: throw IllegalArgumentException("invalid proxy group: $g")
            val members = (m["proxies"] as? List<*>).orEmpty().map { it.toString() }
            require(m["name"] is String && m["type"] is String && members.isNotEmpty()) { "proxy group needs name, type and proxies: $g" }
            m["name"] as String to (m["type"] as String to members)
        }
        groups.forEach { (name, g) ->
            g.second.firstOrNull { it !in proxies && it !in groups && it != "DIRECT" && it != "REJECT" }
                ?.let { throw IllegalArgumentException("proxy group $name: unknown proxy $it") }
        }
        val mode = TunnelState.Mode.entries.firstOrNull { it.name.equals(root["mode"]?.toString(), true) }
        return Config(mode, proxies, groups)
    }

    /** Loads a profile (null unloads); selections of groups that still hold the chosen proxy are kept. */
    @Synchronized
    fun load(text: String?) {
        config = text?.let(::parse)
    }

    /** A fresh engine: no profile, selections or overrides. */
    @Synchronized
    fun reset() {
        config = null
        selections.clear()
        overrides.clear()
    }

    @Synchronized
    fun queryOverride(slot: OverrideSlot) = ConfigurationOverride(overrides[slot]?.mode)

    /** Merges: fields left null keep their current value. */
    @Synchronized
    fun patchOverride(slot: OverrideSlot, o: ConfigurationOverride) {
        overrides[slot] = ConfigurationOverride(o.mode ?: overrides[slot]?.mode)
    }

    /** Session overrides Persist, which overrides the profile's own mode; Rule when none says. */
    @Synchronized
    fun queryTunnelState() = TunnelState(
        overrides[OverrideSlot.Session]?.mode ?: overrides[OverrideSlot.Persist]?.mode ?: config?.mode ?: TunnelState.Mode.Rule
    )

    @Synchronized
    fun queryGroupNames(excludeNotSelectable: Boolean) =
        config?.groups.orEmpty().filter { !excludeNotSelectable || it.value.first == "select" }.keys.toList()

    /** An unknown group is empty with no selection; only select groups follow patchSelector. */
    @Synchronized
    fun queryGroup(name: String, sort: ProxySort): ProxyGroup {
        val (type, members) = config?.groups?.get(name) ?: return ProxyGroup(name, emptyList(), null)
        val now = selections[name]?.takeIf { type == "select" && it in members } ?: members.first()
        return ProxyGroup(name, members.map(::Proxy), now)
    }

    @Synchronized
    fun patchSelector(group: String, name: String): Boolean {
        val (type, members) = config?.groups?.get(group) ?: return false
        if (type != "select" || name !in members) return false
        selections[group] = name
        return true
    }

    /** Upload in the high 32 bits, download in the low ones, each packed as core.util.scaleTraffic reads it. */
    fun queryTrafficTotal(): Long = (pack(uploaded) shl 32) or pack(downloaded)

    private fun pack(bytes: Long): Long {
        var v = bytes * 100
        var unit = 0L
        while (v > 0x3FFFFFFF) {
            v /= 1024
            unit++
        }
        return (unit shl 30) or v
    }
}
