/*
 * Shows a list of banner images in a RecyclerView, one image per row. Each list element is cast to
 * a String source and handed to Glide, which loads it asynchronously into the row's ImageView; the
 * row count is the list size.
 */
package com.torbezo.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torbezo.app.R;

import java.util.List;

public final class HomeBannerAdapter extends RecyclerView.Adapter<HomeBannerAdapter$ViewHolder> {
    public final List images;

    public HomeBannerAdapter(List images) {
        this.images = images;
    }

    @NonNull
    @Override
    public HomeBannerAdapter$ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.torbezo_adapter_home_banner_item, parent, false);
        return new HomeBannerAdapter$ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HomeBannerAdapter$ViewHolder holder, int position) {
        // Glide keeps one request per target view, so a recycled holder drops its previous image
        // load when rebound.
        Glide.with(holder.itemView.getContext()).load((String) this.images.get(position)).into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return this.images.size();
    }
}
