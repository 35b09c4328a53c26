/*
 * Binds the package fragment layout's two lists and its LinearLayout root so a fragment can reach
 * them directly.
 */
package com.github.kr328.clash.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.torbezo.app.R;

public final class TorbezoFragmentPackageBinding {
   private final LinearLayout rootView;
   public final RecyclerView contentBox;
   public final RecyclerView topBox;

   public TorbezoFragmentPackageBinding(LinearLayout layout, RecyclerView contentBox, RecyclerView topBox) {
      super();
      this.rootView = layout;
      this.contentBox = contentBox;
      this.topBox = topBox;
   }

   public LinearLayout getRoot() {
      return rootView;
   }

   public static TorbezoFragmentPackageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // Inflating against parent without attaching lets the root's layout attributes be resolved
      // with the parent's layout parameters, while the explicit addView below controls attachment.
      // parent must not be null when attachToParent is true.
      View v = inflater.inflate(R.layout.torbezo_fragment_package, parent, false);
      if (attachToParent) parent.addView(v);
      return new TorbezoFragmentPackageBinding((LinearLayout) v, v.findViewById(R.id.contentBox), v.findViewById(R.id.topBox));
   }
}
