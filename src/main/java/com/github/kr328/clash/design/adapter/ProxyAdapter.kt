/*
 * Adapter for ProxyActivity's list: states fixes the rows, and select marks one by name and
 * redraws.
 */
package com.github.kr328.clash.design.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.kr328.clash.design.component.ProxyViewState
import com.torbezo.app.R
import com.torbezo.app.ui.UserFragmentMultiClickListener

/** Rows of proxies; the selected one is shown selected, a tap hands its name to clicked. */
class ProxyAdapter(val clicked: (String) -> Unit) : RecyclerView.Adapter<ProxyAdapter.Holder>() {
    /**
     * Setting states does not notify the list; ProxyActivity sets it before select and before
     * attaching the adapter.
     */
    var states: List<ProxyViewState> = emptyList()
    private var selected: String? = null

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    fun select(name: String?) {
        selected = name
        /**
         * Redraws every row, since the previous and new selections are known only by name, not by
         * position.
         */
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.torbezo_item_proxy, parent, false))

    override fun getItemCount() = states.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val state = states[position]
        holder.itemView.findViewById<TextView>(R.id.textName).text = state.proxy.name
        // A null selection matches no row; two proxies with the same name would both be marked.
        holder.itemView.isSelected = state.proxy.name == selected
        holder.itemView.setOnClickListener(UserFragmentMultiClickListener(this, 7, state))
    }
}
