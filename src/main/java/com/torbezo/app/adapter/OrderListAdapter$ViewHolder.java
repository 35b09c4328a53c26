/*
 * Row holder for order and ticket rows, which share one layout; views are found once when the row
 * is created.
 */
package com.torbezo.app.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torbezo.app.R;

/**
 * Holds the title, status and detail line of one order or ticket row.
 */
public final class OrderListAdapter$ViewHolder extends RecyclerView.ViewHolder {
    public final TextView textName;
    public final TextView textStatus;
    public final TextView textContent;

    public OrderListAdapter$ViewHolder(View itemView) {
        super(itemView);
        // A view id missing from the layout leaves its field null.
        this.textName = itemView.findViewById(R.id.textName);
        this.textStatus = itemView.findViewById(R.id.textStatus);
        this.textContent = itemView.findViewById(R.id.textContent);
    }
}
