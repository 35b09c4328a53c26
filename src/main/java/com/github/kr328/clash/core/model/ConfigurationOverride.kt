package com.github.kr328.clash.core.model

/** A null field leaves the profile's own value in force. */
data class ConfigurationOverride(var mode: TunnelState.Mode? = null)
