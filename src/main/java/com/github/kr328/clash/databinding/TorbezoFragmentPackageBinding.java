package com.github.kr328.clash.databinding;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

public final class TorbezoFragmentPackageBinding {
   public final RecyclerView contentBox;
   public final RecyclerView topBox;

   /**
    * Both lists are RecyclerViews, so swapping contentBox and topBox compiles but shows the wrong
    * list.
    */
   public TorbezoFragmentPackageBinding(LinearLayout layout, RecyclerView contentBox, RecyclerView topBox) {
      super();
      this.contentBox = contentBox;
      this.topBox = topBox;
   }
}
