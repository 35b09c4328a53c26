package com.github.kr328.clash.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

/**
 * View references for the cart screen. Several fields are typed only as View or ViewGroup because
 * the two constructors supply different concrete widgets under the same name.
 */
public final class TorbezoActivityCartBinding {
   public final LinearLayout alertNopayOrder;
   public final Button btnCancelNopayOrder;
   public final Button btnPay;
   public final LinearLayout alertPaymentMethod;
   public final Button btnViewNopayOrder;
   public final LinearLayout balanceBox;
   public final View balanceBar;
   public final TextView feeRemark;
   public final LinearLayout btnBox;
   public final LinearLayout feeBox;
   public final View feeBar;
   public final View paymentBar;
   /**
    * A RelativeLayout from the first constructor and a LinearLayout from the second, so it is
    * typed as ViewGroup.
    */
   public final ViewGroup loadingBox;
   public final ViewGroup navBar;
   public final ViewGroup paymentBox;
   public final ViewGroup priceBox;
   public final TextView paymentTitle;
   public final TextView textBalance;
   public final TextView textContent;
   public final TextView textData;
   public final TextView textFee;
   public final TextView textName;
   public final TextView textPrice;
   public final TextView textTime;
   /**
    * Holds a NestedScrollView or a TextView, depending on which constructor built the binding.
    */
   public final View scrollBox;

   /**
    * Parameters are not in field order, and many share a type, so a swapped argument still
    * compiles but binds the wrong view. Match each argument by name.
    */
   public TorbezoActivityCartBinding(LinearLayout layout, LinearLayout alertNopayOrder, LinearLayout alertPaymentMethod, View balanceBar, LinearLayout balanceBox, LinearLayout btnBox, Button btnCancelNopayOrder, Button btnPay, Button btnViewNopayOrder, View feeBar, LinearLayout feeBox, TextView feeRemark, RelativeLayout loadingBox, Toolbar navBar, View paymentBar, RecyclerView paymentBox, TextView paymentTitle, RecyclerView priceBox, NestedScrollView scrollBox, TextView textBalance, TextView textContent, TextView textData, TextView textFee, TextView textName, TextView textPrice, TextView textTime) {
      super();
      this.alertNopayOrder = alertNopayOrder;
      this.btnCancelNopayOrder = btnCancelNopayOrder;
      this.btnPay = btnPay;
      this.alertPaymentMethod = alertPaymentMethod;
      this.btnViewNopayOrder = btnViewNopayOrder;
      this.balanceBox = balanceBox;
      this.balanceBar = balanceBar;
      this.feeRemark = feeRemark;
      this.btnBox = btnBox;
      this.feeBox = feeBox;
      this.feeBar = feeBar;
      this.paymentBar = paymentBar;
      this.loadingBox = loadingBox;
      this.navBar = navBar;
      this.paymentBox = paymentBox;
      this.priceBox = priceBox;
      this.paymentTitle = paymentTitle;
      this.textBalance = textBalance;
      this.textContent = textContent;
      this.textData = textData;
      this.textFee = textFee;
      this.textName = textName;
      this.textPrice = textPrice;
      this.textTime = textTime;
      this.scrollBox = scrollBox;
   }

   /**
    * This constructor passes other widget types under the same names. For example, balanceBar is a
    * ViewPager2, priceBox a SwipeRefreshLayout, navBar a LinearLayout and scrollBox a TextView.
    * Code reading these fields must not cast them to the first constructor's types.
    */
   public TorbezoActivityCartBinding(FrameLayout layout, LinearLayout alertNopayOrder, Button btnCancelNopayOrder, Button btnPay, LinearLayout alertPaymentMethod, Button btnViewNopayOrder, LinearLayout balanceBox, ViewPager2 balanceBar, TextView feeRemark, LinearLayout btnBox, LinearLayout feeBox, LinearLayout feeBar, LinearLayout paymentBar, LinearLayout loadingBox, LinearLayout navBar, LinearLayout paymentBox, SwipeRefreshLayout priceBox, TextView paymentTitle, TextView textBalance, TextView textContent, TextView textData, TextView textFee, TextView textName, TextView textPrice, TextView textTime, TextView scrollBox) {
      this.alertNopayOrder = alertNopayOrder;
      this.btnCancelNopayOrder = btnCancelNopayOrder;
      this.btnPay = btnPay;
      this.alertPaymentMethod = alertPaymentMethod;
      this.btnViewNopayOrder = btnViewNopayOrder;
      this.balanceBox = balanceBox;
      this.balanceBar = balanceBar;
      this.feeRemark = feeRemark;
      this.btnBox = btnBox;
      this.feeBox = feeBox;
      this.feeBar = feeBar;
      this.paymentBar = paymentBar;
      this.loadingBox = loadingBox;
      this.navBar = navBar;
      this.paymentBox = paymentBox;
      this.priceBox = priceBox;
      this.paymentTitle = paymentTitle;
      this.textBalance = textBalance;
      this.textContent = textContent;
      this.textData = textData;
      this.textFee = textFee;
      this.textName = textName;
      this.textPrice = textPrice;
      this.textTime = textTime;
      this.scrollBox = scrollBox;
   }
}
