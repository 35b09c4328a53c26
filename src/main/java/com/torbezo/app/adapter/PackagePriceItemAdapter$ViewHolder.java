/*
 * Holds the price TextView and the buy Button of one package price row; NavigateContentAdapter
 * sets the styled price text and the buy click listener on each bind.
 */
package com.torbezo.app.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torbezo.app.R;

public final class PackagePriceItemAdapter$ViewHolder extends RecyclerView.ViewHolder {
    public final Button btnBuy;
    public final TextView textPrice;

    public PackagePriceItemAdapter$ViewHolder(View v) {
        super(v);
        this.textPrice = v.findViewById(R.id.textPrice);
        this.btnBuy = v.findViewById(R.id.btnBuy);
    }
}
