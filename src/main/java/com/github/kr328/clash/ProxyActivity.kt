/*
 * Builds the proxy screen inside main. It asks the core for the group through withClash, which
 * runs on the IO dispatcher, fills ProxyAdapter and marks the group's current proxy.
 */
package com.github.kr328.clash

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.kr328.clash.core.model.ProxySort
import com.github.kr328.clash.design.adapter.ProxyAdapter
import com.github.kr328.clash.design.component.ProxyViewState
import com.github.kr328.clash.util.withClash
import com.torbezo.app.R
import kotlinx.coroutines.launch

/** Lists the proxies of the active profile's first selectable group; a tap selects one. */
class ProxyActivity : BaseActivity() {
    override suspend fun main() {
        setContentView(R.layout.torbezo_activity_proxy)
        findViewById<Toolbar>(R.id.navBar).setNavigationOnClickListener { finish() }
        val list = findViewById<RecyclerView>(R.id.proxyList)
        list.layoutManager = LinearLayoutManager(this)
        val group = withClash {
            queryProxyGroupNames(true).firstOrNull()?.let { queryProxyGroup(it, ProxySort.Default) }
        } ?: return
        val adapter = ProxyAdapter { name ->
            lifecycleScope.launch {
                // The lambda is created before adapter exists, so it reaches the adapter through
                // the list; the row is marked only when the core accepts the selection.
                if (withClash { patchSelector(group.name, name) }) (list.adapter as ProxyAdapter).select(name)
            }
        }
        adapter.states = group.proxies.map(::ProxyViewState)
        adapter.select(group.now)
        list.adapter = adapter
    }
}
