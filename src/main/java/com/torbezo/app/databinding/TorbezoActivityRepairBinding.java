/*
 * Wraps the repair layout: a button, a scroll view and the tvLog text view, all found under a
 * LinearLayout root. inflate creates the tree without a parent, so the caller must hand getRoot()
 * to setContentView or to a container.
 */
package com.torbezo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torbezo.app.R;

/**
 * View references for the repair screen.
 */
public final class TorbezoActivityRepairBinding {
   private final LinearLayout rootView;
   public final Button btnRepair;
   public final ScrollView scrollViewLog;
   public final TextView tvLog;

   public TorbezoActivityRepairBinding(LinearLayout layout, Button btnRepair, ScrollView scrollViewLog, TextView tvLog) {
      this.rootView = layout;
      this.btnRepair = btnRepair;
      this.scrollViewLog = scrollViewLog;
      this.tvLog = tvLog;
   }

   public LinearLayout getRoot() {
      return rootView;
   }

   public static TorbezoActivityRepairBinding inflate(LayoutInflater inflater) {
      View v = inflater.inflate(R.layout.torbezo_activity_repair, null, false);
      // Each view is looked up under the root, so an id this layout lacks leaves its field null.
      return new TorbezoActivityRepairBinding((LinearLayout) v, v.findViewById(R.id.btnRepair), v.findViewById(R.id.scrollViewLog), v.findViewById(R.id.tvLog));
   }
}
