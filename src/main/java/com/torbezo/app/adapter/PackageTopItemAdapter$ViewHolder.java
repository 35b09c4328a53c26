/*
 * Holds the single Button of a package top row; NavigateGroupAdapter sets its split name and its
 * click listener on each bind.
 */
package com.torbezo.app.adapter;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.torbezo.app.R;

public final class PackageTopItemAdapter$ViewHolder extends RecyclerView.ViewHolder {
    public final Button btn;

    public PackageTopItemAdapter$ViewHolder(View view) {
        super(view);
        this.btn = view.findViewById(R.id.btnItem);
    }
}
