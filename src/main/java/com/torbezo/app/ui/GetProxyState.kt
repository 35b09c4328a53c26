package com.torbezo.app.ui

import com.github.kr328.clash.core.model.ProxySort
import com.github.kr328.clash.service.remote.IClashManager

/** The proxy selected in the group, null if the active profile has no such group. */
suspend fun IClashManager.getProxyState(group: String) = queryProxyGroup(group, ProxySort.Default).now
