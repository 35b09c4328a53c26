/*
 * Keeps typed references to the invite screen's views so callers can reach them without repeated
 * lookups. inflate builds the whole tree from the invite layout with no parent and looks up each
 * child once by id. The constructor stores those views in final fields, and getRoot returns the
 * CoordinatorLayout top view for the caller to attach.
 */
package com.github.kr328.clash.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.button.MaterialButton;

import com.torbezo.app.R;

public final class TorbezoActivityInviteBinding {
   private final CoordinatorLayout rootView;
   public final Button btnConvert;
   public final Button btnCopyCode;
   public final Button btnCopyLink;
   public final Button btnCreate;
   /**
    * The only field typed as MaterialButton, so its material-specific methods are available
    * without a cast. The view under btnView must be of that class, or the lookup in inflate
    * throws.
    */
   public final MaterialButton btnView;
   public final Button btnWithdraw;
   public final ProgressBar progressBar;
   public final TextView tvLevelRates;
   public final TextView tvMoney;
   public final TextView tvMoneyTotal;
   public final TextView tvMoneyUnit;
   public final TextView tvMoneyWait;
   public final TextView tvMyCode;
   public final TextView tvOrderRate;
   public final TextView tvUserNum;

   public TorbezoActivityInviteBinding(CoordinatorLayout layout, Button btnConvert, Button btnCopyCode, Button btnCopyLink, Button btnCreate, MaterialButton btnView, Button btnWithdraw, ProgressBar progressBar, TextView tvLevelRates, TextView tvMoney, TextView tvMoneyTotal, TextView tvMoneyUnit, TextView tvMoneyWait, TextView tvMyCode, TextView tvOrderRate, TextView tvUserNum) {
      super();
      this.rootView = layout;
      this.btnConvert = btnConvert;
      this.btnCopyCode = btnCopyCode;
      this.btnCopyLink = btnCopyLink;
      this.btnCreate = btnCreate;
      this.btnView = btnView;
      this.btnWithdraw = btnWithdraw;
      this.progressBar = progressBar;
      this.tvLevelRates = tvLevelRates;
      this.tvMoney = tvMoney;
      this.tvMoneyTotal = tvMoneyTotal;
      this.tvMoneyUnit = tvMoneyUnit;
      this.tvMoneyWait = tvMoneyWait;
      this.tvMyCode = tvMyCode;
      this.tvOrderRate = tvOrderRate;
      this.tvUserNum = tvUserNum;
   }

   public CoordinatorLayout getRoot() {
      return rootView;
   }

   public static TorbezoActivityInviteBinding inflate(LayoutInflater inflater) {
      View v = inflater.inflate(R.layout.torbezo_activity_invite, null, false);
      // The root cast requires the layout's top view to be a CoordinatorLayout. A missing id
      // leaves its field null, and a view of the wrong class throws ClassCastException at its
      // findViewById argument.
      return new TorbezoActivityInviteBinding((CoordinatorLayout) v, v.findViewById(R.id.btnConvert), v.findViewById(R.id.btnCopyCode), v.findViewById(R.id.btnCopyLink), v.findViewById(R.id.btnCreate), v.findViewById(R.id.btnView), v.findViewById(R.id.btnWithdraw), v.findViewById(R.id.progressBar), v.findViewById(R.id.tvLevelRates), v.findViewById(R.id.tvMoney), v.findViewById(R.id.tvMoneyTotal), v.findViewById(R.id.tvMoneyUnit), v.findViewById(R.id.tvMoneyWait), v.findViewById(R.id.tvMyCode), v.findViewById(R.id.tvOrderRate), v.findViewById(R.id.tvUserNum));
   }
}
