/*
 * Gathers the order detail screen's views into one object so code can read and update them through
 * fields. inflate builds the order detail layout detached from any parent and resolves each of the
 * twenty-nine child ids once. It hands them to the constructor in the same alphabetical order the
 * parameters use, and the constructor only copies them into final fields. getRoot returns the
 * CoordinatorLayout root, which the caller must attach itself.
 */
package com.github.kr328.clash.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.torbezo.app.R;

public final class TorbezoActivityOrderDetailBinding {
   private final CoordinatorLayout rootView;
   public final LinearLayout alertPaymentMethod;
   /**
    * balanceBar, feeBar and paymentBar are held as plain View, so any widget class in the layout
    * fits, but callers get only View methods without a cast.
    */
   public final View balanceBar;
   public final LinearLayout balanceBox;
   public final LinearLayout btnBox;
   public final Button btnCancel;
   public final Button btnPay;
   public final Button btnReload;
   public final View feeBar;
   public final LinearLayout feeBox;
   public final TextView feeRemark;
   public final RelativeLayout loadingBox;
   public final View paymentBar;
   public final LinearLayout paymentBox;
   /**
    * Unlike the cart binding, paymentBox here is a LinearLayout, and the list is a separate
    * RecyclerView found under paymentListBox.
    */
   public final RecyclerView paymentListBox;
   public final TextView paymentTitle;
   public final NestedScrollView scrollBox;
   public final LinearLayout statusBtnBox;
   public final TextView textBalance;
   public final TextView textContent;
   public final TextView textCreateTime;
   public final TextView textData;
   public final TextView textFee;
   public final TextView textName;
   public final TextView textOrderMoney;
   public final TextView textPrice;
   public final TextView textStatusName;
   public final TextView textStatusRemark;
   public final TextView textTime;
   public final TextView textTradeNo;

   /**
    * Parameters are in alphabetical id order, and inflate relies on that order. Reordering them
    * means reordering its argument list too, or same-typed views such as the many TextViews would
    * be swapped without any error.
    */
   public TorbezoActivityOrderDetailBinding(CoordinatorLayout layout, LinearLayout alertPaymentMethod, View balanceBar, LinearLayout balanceBox, LinearLayout btnBox, Button btnCancel, Button btnPay, Button btnReload, View feeBar, LinearLayout feeBox, TextView feeRemark, RelativeLayout loadingBox, View paymentBar, LinearLayout paymentBox, RecyclerView paymentListBox, TextView paymentTitle, NestedScrollView scrollBox, LinearLayout statusBtnBox, TextView textBalance, TextView textContent, TextView textCreateTime, TextView textData, TextView textFee, TextView textName, TextView textOrderMoney, TextView textPrice, TextView textStatusName, TextView textStatusRemark, TextView textTime, TextView textTradeNo) {
      super();
      this.rootView = layout;
      this.alertPaymentMethod = alertPaymentMethod;
      this.balanceBar = balanceBar;
      this.balanceBox = balanceBox;
      this.btnBox = btnBox;
      this.btnCancel = btnCancel;
      this.btnPay = btnPay;
      this.btnReload = btnReload;
      this.feeBar = feeBar;
      this.feeBox = feeBox;
      this.feeRemark = feeRemark;
      this.loadingBox = loadingBox;
      this.paymentBar = paymentBar;
      this.paymentBox = paymentBox;
      this.paymentListBox = paymentListBox;
      this.paymentTitle = paymentTitle;
      this.scrollBox = scrollBox;
      this.statusBtnBox = statusBtnBox;
      this.textBalance = textBalance;
      this.textContent = textContent;
      this.textCreateTime = textCreateTime;
      this.textData = textData;
      this.textFee = textFee;
      this.textName = textName;
      this.textOrderMoney = textOrderMoney;
      this.textPrice = textPrice;
      this.textStatusName = textStatusName;
      this.textStatusRemark = textStatusRemark;
      this.textTime = textTime;
      this.textTradeNo = textTradeNo;
   }

   public CoordinatorLayout getRoot() {
      return rootView;
   }

   public static TorbezoActivityOrderDetailBinding inflate(LayoutInflater inflater) {
      // With a null parent and attach false, the tree stays unattached, and the root's layout
      // attributes are not resolved against any parent here.
      View v = inflater.inflate(R.layout.torbezo_activity_order_detail, null, false);
      // The root cast throws if the layout's top view is not a CoordinatorLayout. Ids missing from
      // the tree give null fields rather than failing here.
      return new TorbezoActivityOrderDetailBinding((CoordinatorLayout) v, v.findViewById(R.id.alertPaymentMethod), v.findViewById(R.id.balanceBar), v.findViewById(R.id.balanceBox), v.findViewById(R.id.btnBox), v.findViewById(R.id.btnCancel), v.findViewById(R.id.btnPay), v.findViewById(R.id.btnReload), v.findViewById(R.id.feeBar), v.findViewById(R.id.feeBox), v.findViewById(R.id.feeRemark), v.findViewById(R.id.loadingBox), v.findViewById(R.id.paymentBar), v.findViewById(R.id.paymentBox), v.findViewById(R.id.paymentListBox), v.findViewById(R.id.paymentTitle), v.findViewById(R.id.scrollBox), v.findViewById(R.id.statusBtnBox), v.findViewById(R.id.textBalance), v.findViewById(R.id.textContent), v.findViewById(R.id.textCreateTime), v.findViewById(R.id.textData), v.findViewById(R.id.textFee), v.findViewById(R.id.textName), v.findViewById(R.id.textOrderMoney), v.findViewById(R.id.textPrice), v.findViewById(R.id.textStatusName), v.findViewById(R.id.textStatusRemark), v.findViewById(R.id.textTime), v.findViewById(R.id.textTradeNo));
   }
}
