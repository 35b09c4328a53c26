/*
 * Caches the price label and radio button of one price-package row, which CartPriceItemAdapter
 * creates and fills when its classId is 0, avoiding repeated view lookups.
 */
package com.torbezo.app.adapter;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torbezo.app.R;

public final class CartPriceItemAdapter$ViewHolder extends RecyclerView.ViewHolder {
    public final TextView textPrice;
    public final RadioButton radioBtn;

    public CartPriceItemAdapter$ViewHolder(View itemView) {
        super(itemView);
        this.textPrice = itemView.findViewById(R.id.textPrice);
        this.radioBtn = itemView.findViewById(R.id.radioBtn);
    }
}
