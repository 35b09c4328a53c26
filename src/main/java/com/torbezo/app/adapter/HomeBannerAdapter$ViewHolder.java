/*
 * Caches the single ImageView of a home banner row, into which HomeBannerAdapter loads each banner
 * image with Glide.
 */
package com.torbezo.app.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.torbezo.app.R;

public final class HomeBannerAdapter$ViewHolder extends RecyclerView.ViewHolder {
    public final ImageView imageView;

    public HomeBannerAdapter$ViewHolder(View itemView) {
        super(itemView);
        this.imageView = itemView.findViewById(R.id.imageView);
    }
}
