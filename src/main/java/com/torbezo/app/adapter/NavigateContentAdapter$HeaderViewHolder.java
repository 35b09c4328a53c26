/*
 * Holds the title TextView of a header row, looked up once when the row is inflated, so each
 * rebind only sets its text.
 */
package com.torbezo.app.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torbezo.app.R;

public final class NavigateContentAdapter$HeaderViewHolder extends RecyclerView.ViewHolder {
    public final TextView tvTitle;

    public NavigateContentAdapter$HeaderViewHolder(View itemView) {
        super(itemView);
        this.tvTitle = itemView.findViewById(R.id.tv_header_title);
    }
}
