/*
 * Order asked of the core when querying a group; Default is the only value.
 */
package com.github.kr328.clash.core.model

enum class ProxySort { Default }
