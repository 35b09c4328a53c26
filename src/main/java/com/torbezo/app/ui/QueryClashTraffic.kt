package com.torbezo.app.ui

import com.github.kr328.clash.service.remote.IClashManager

/*查询当前 VPN 的总流量*/
suspend fun queryClashTraffic(mClashManager: IClashManager) = mClashManager.queryTotalTraffic()
