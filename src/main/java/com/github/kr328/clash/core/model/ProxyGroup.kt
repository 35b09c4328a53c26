/*
 * Group snapshot from the core that ProxyActivity shows; the selection is patched by name.
 */
package com.github.kr328.clash.core.model

data class Proxy(val name: String)

/** now: the proxy in use, null for a group the profile does not have. */
data class ProxyGroup(val name: String, val proxies: List<Proxy>, val now: String?)
