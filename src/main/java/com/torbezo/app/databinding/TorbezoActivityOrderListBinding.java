/*
 * Inflates the order list layout and holds its root, list, tabs, loading box and empty text as
 * typed fields for the screen.
 */
package com.torbezo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.torbezo.app.R;

/**
 * View references for the order list screen.
 */
public final class TorbezoActivityOrderListBinding {
   private final LinearLayout rootView;
   public final RecyclerView listBox;
   public final RelativeLayout loadingBox;
   public final TabLayout tabBox;
   public final TextView textEmpty;

   public TorbezoActivityOrderListBinding(LinearLayout layout, RecyclerView listBox, RelativeLayout loadingBox, TabLayout tabBox, TextView textEmpty) {
      this.rootView = layout;
      this.listBox = listBox;
      this.loadingBox = loadingBox;
      this.tabBox = tabBox;
      this.textEmpty = textEmpty;
   }

   public LinearLayout getRoot() {
      return rootView;
   }

   public static TorbezoActivityOrderListBinding inflate(LayoutInflater inflater) {
      // No parent is given, so the root's layout_ attributes in the XML are not applied.
      View v = inflater.inflate(R.layout.torbezo_activity_order_list, null, false);
      // loadingBox is a RelativeLayout here, so the view with that id must be one, or the call
      // throws ClassCastException.
      return new TorbezoActivityOrderListBinding((LinearLayout) v, v.findViewById(R.id.listBox), v.findViewById(R.id.loadingBox), v.findViewById(R.id.tabBox), v.findViewById(R.id.textEmpty));
   }
}
