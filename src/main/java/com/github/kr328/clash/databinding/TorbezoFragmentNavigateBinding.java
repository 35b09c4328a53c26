/*
 * Inflates the navigate tab layout and keeps its root and list views, found once by id, so callers
 * skip repeated lookups.
 */
package com.github.kr328.clash.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.torbezo.app.R;

/**
 * View references for the navigate tab: the group list beside the site list.
 */
public final class TorbezoFragmentNavigateBinding {
   private final LinearLayout rootView;
   public final RecyclerView groupBox;
   public final RecyclerView contentBox;

   public TorbezoFragmentNavigateBinding(LinearLayout layout, RecyclerView groupBox, RecyclerView contentBox) {
      this.rootView = layout;
      this.groupBox = groupBox;
      this.contentBox = contentBox;
   }

   public LinearLayout getRoot() {
      return rootView;
   }

   public static TorbezoFragmentNavigateBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // Inflated against parent but not attached, so the root takes the parent's layout params;
      // the view is added only when attachToParent is set, which then needs a non-null parent.
      View v = inflater.inflate(R.layout.torbezo_fragment_navigate, parent, false);
      if (attachToParent) parent.addView(v);
      // The root must be a LinearLayout, or the cast throws; an id missing from the layout leaves
      // its field null.
      return new TorbezoFragmentNavigateBinding((LinearLayout) v, v.findViewById(R.id.groupBox), v.findViewById(R.id.contentBox));
   }
}
