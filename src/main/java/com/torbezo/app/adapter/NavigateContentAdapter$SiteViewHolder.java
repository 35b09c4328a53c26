/*
 * Caches the icon, name and brief views of one site row, found by id once at creation;
 * NavigateContentAdapter refills all three on every bind, recycled rows included.
 */
package com.torbezo.app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torbezo.app.R;

public final class NavigateContentAdapter$SiteViewHolder extends RecyclerView.ViewHolder {
    public final ImageView ivIcon;
    public final TextView tvBrief;
    public final TextView tvSiteName;

    public NavigateContentAdapter$SiteViewHolder(View itemView) {
        super(itemView);
        this.ivIcon = itemView.findViewById(R.id.iv_site_icon);
        this.tvSiteName = itemView.findViewById(R.id.tv_site_name);
        this.tvBrief = itemView.findViewById(R.id.tv_site_brief);
    }
}
