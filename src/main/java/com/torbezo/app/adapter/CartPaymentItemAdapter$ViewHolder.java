/*
 * Caches the name label and radio button of one payment-method row, which CartPriceItemAdapter
 * fills when its classId is not 0, so binding skips repeated view lookups.
 */
package com.torbezo.app.adapter;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torbezo.app.R;

public final class CartPaymentItemAdapter$ViewHolder extends RecyclerView.ViewHolder {
    public final TextView textName;
    public final RadioButton radioBtn;

    public CartPaymentItemAdapter$ViewHolder(View itemView) {
        super(itemView);
        this.textName = itemView.findViewById(R.id.textName);
        this.radioBtn = itemView.findViewById(R.id.radioBtn);
    }
}
