/*
 * Holds the name text, the content text and the nested priceBox RecyclerView of one package row,
 * each looked up by id once when the row view is created.
 */
package com.torbezo.app.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torbezo.app.R;

public final class PackageContentItemAdapter$ViewHolder extends RecyclerView.ViewHolder {
    public final RecyclerView priceBox;
    public final TextView textContent;
    public final TextView textName;

    public PackageContentItemAdapter$ViewHolder(View itemView) {
        super(itemView);
        this.textName = itemView.findViewById(R.id.textName);
        this.priceBox = itemView.findViewById(R.id.priceBox);
        this.textContent = itemView.findViewById(R.id.textContent);
    }
}
