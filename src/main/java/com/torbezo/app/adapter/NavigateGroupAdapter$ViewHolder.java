/*
 * Holds the group-name TextView of one mode-0 row of NavigateGroupAdapter, looked up once for each
 * inflated row.
 */
package com.torbezo.app.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torbezo.app.R;

public final class NavigateGroupAdapter$ViewHolder extends RecyclerView.ViewHolder {
    public final TextView tvName;

    public NavigateGroupAdapter$ViewHolder(View v) {
        super(v);
        this.tvName = v.findViewById(R.id.tv_group_name);
    }
}
