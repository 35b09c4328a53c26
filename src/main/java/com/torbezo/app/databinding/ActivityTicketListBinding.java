/*
 * Inflates the ticket list layout and keeps typed references to its root and views, looked up once
 * by id, so callers skip repeated lookups.
 */
package com.torbezo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torbezo.app.R;

/**
 * View references for the ticket list screen.
 */
public final class ActivityTicketListBinding {
   private final LinearLayout rootView;
   public final Button btnCreate;
   public final RecyclerView listBox;
   public final LinearLayout loadingBox;
   public final SwipeRefreshLayout swipeRefresh;
   public final TextView textEmpty;

   public ActivityTicketListBinding(LinearLayout layout, Button btnCreate, RecyclerView listBox, LinearLayout loadingBox, SwipeRefreshLayout swipeRefresh, TextView textEmpty) {
      this.rootView = layout;
      this.btnCreate = btnCreate;
      this.listBox = listBox;
      this.loadingBox = loadingBox;
      this.swipeRefresh = swipeRefresh;
      this.textEmpty = textEmpty;
   }

   public LinearLayout getRoot() {
      return rootView;
   }

   public static ActivityTicketListBinding inflate(LayoutInflater inflater) {
      // With no parent, the root's layout_ attributes in the XML are not applied.
      View v = inflater.inflate(R.layout.activity_ticket_list, null, false);
      // Each found view is cast to its field's type. If the layout's view has another type, this
      // throws ClassCastException; a missing id leaves the field null.
      return new ActivityTicketListBinding((LinearLayout) v, v.findViewById(R.id.btnCreate), v.findViewById(R.id.listBox), v.findViewById(R.id.loadingBox), v.findViewById(R.id.swipeRefresh), v.findViewById(R.id.textEmpty));
   }
}
