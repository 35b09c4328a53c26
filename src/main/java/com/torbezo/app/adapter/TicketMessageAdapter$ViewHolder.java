/*
 * Holds two parallel sets of views for one ticket message row, a kefuBox side and a myBox side,
 * each with its own content text and time text. All six are looked up by id once, when the row is
 * inflated.
 */
package com.torbezo.app.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torbezo.app.R;

public final class TicketMessageAdapter$ViewHolder extends RecyclerView.ViewHolder {
    public final LinearLayout kefuBox;
    public final LinearLayout myBox;
    public final TextView tvContentKefu;
    public final TextView tvContentMy;
    public final TextView tvTimeKefu;
    public final TextView tvTimeMy;

    public TicketMessageAdapter$ViewHolder(View itemView) {
        super(itemView);
        this.kefuBox = itemView.findViewById(R.id.kefuBox);
        this.myBox = itemView.findViewById(R.id.myBox);
        this.tvContentKefu = itemView.findViewById(R.id.tvContentKefu);
        this.tvContentMy = itemView.findViewById(R.id.tvContentMy);
        this.tvTimeKefu = itemView.findViewById(R.id.tvTimeKefu);
        this.tvTimeMy = itemView.findViewById(R.id.tvTimeMy);
    }
}
