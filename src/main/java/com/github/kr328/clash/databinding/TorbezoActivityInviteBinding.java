package com.github.kr328.clash.databinding;

import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.button.MaterialButton;

/**
 * View references for the invite screen, assigned once in the constructor and never changed.
 */
public final class TorbezoActivityInviteBinding {
   public final Button btnConvert;
   public final Button btnCopyCode;
   public final Button btnCopyLink;
   public final Button btnCreate;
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

   /**
    * Arguments are positional, and most are Button or TextView, so swapping two of the same type
    * compiles but binds the wrong view. Only btnView must be a MaterialButton.
    */
   public TorbezoActivityInviteBinding(CoordinatorLayout layout, Button btnConvert, Button btnCopyCode, Button btnCopyLink, Button btnCreate, MaterialButton btnView, Button btnWithdraw, ProgressBar progressBar, TextView tvLevelRates, TextView tvMoney, TextView tvMoneyTotal, TextView tvMoneyUnit, TextView tvMoneyWait, TextView tvMyCode, TextView tvOrderRate, TextView tvUserNum) {
      super();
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
}
