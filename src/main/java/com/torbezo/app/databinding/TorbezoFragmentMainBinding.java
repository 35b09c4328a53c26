/*
 * Wraps a main-screen view tree that was already inflated elsewhere. bind only looks up bottomNav,
 * so the caller owns inflation. It must pass a view whose root is a LinearLayout, or the cast
 * throws ClassCastException.
 */
package com.torbezo.app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.torbezo.app.R;

/**
 * View references for the main screen: the bottom bar below the tab container.
 */
public final class TorbezoFragmentMainBinding {
   private final LinearLayout rootView;
   public final BottomNavigationView bottomNav;

   public TorbezoFragmentMainBinding(LinearLayout layout, BottomNavigationView bottomNav) {
      this.rootView = layout;
      this.bottomNav = bottomNav;
   }

   public LinearLayout getRoot() {
      return rootView;
   }

   public static TorbezoFragmentMainBinding bind(View v) {
      return new TorbezoFragmentMainBinding((LinearLayout) v, v.findViewById(R.id.bottomNav));
   }
}
