/*
 * Holds direct references to the views of a layout so callers can reach them as fields instead of
 * repeating lookups. Two factories build it from different view trees. inflate creates the cart
 * layout and fills the first constructor. bind wraps an already built tree whose root is a
 * FrameLayout and fills the second constructor. Both look up each child once by id and store it in
 * a final field, and nothing is refreshed later, so the binding reflects only the tree it was
 * built from. getRoot hands back the top view for the caller to attach.
 */
package com.github.kr328.clash.databinding;

import android.view.LayoutInflater;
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

import com.torbezo.app.R;

public final class TorbezoActivityCartBinding {
   /**
    * Declared as ViewGroup because the two constructors store different root classes: a
    * LinearLayout from inflate and a FrameLayout from bind.
    */
   private final ViewGroup rootView;
   public final LinearLayout alertNopayOrder;
   public final Button btnCancelNopayOrder;
   public final Button btnPay;
   public final LinearLayout alertPaymentMethod;
   public final Button btnViewNopayOrder;
   public final LinearLayout balanceBox;
   /**
    * Typed as plain View so it can hold either the view from the cart layout or the ViewPager2
    * that bind looks up under homeBanner. Callers that need pager methods must cast it.
    */
   public final View balanceBar;
   public final TextView feeRemark;
   public final LinearLayout btnBox;
   public final LinearLayout feeBox;
   public final View feeBar;
   public final View paymentBar;
   /**
    * These four are typed as ViewGroup, and scrollBox below as View, because the two constructors
    * pass different widget classes for the same field. For example, loadingBox gets a
    * RelativeLayout or a LinearLayout, and navBar gets a Toolbar or a LinearLayout.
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
   public final View scrollBox;

   /**
    * Parameters follow alphabetical id order rather than field order, which matches the argument
    * list in inflate. Swapping two same-typed arguments would silently bind the wrong views.
    */
   public TorbezoActivityCartBinding(LinearLayout layout, LinearLayout alertNopayOrder, LinearLayout alertPaymentMethod, View balanceBar, LinearLayout balanceBox, LinearLayout btnBox, Button btnCancelNopayOrder, Button btnPay, Button btnViewNopayOrder, View feeBar, LinearLayout feeBox, TextView feeRemark, RelativeLayout loadingBox, Toolbar navBar, View paymentBar, RecyclerView paymentBox, TextView paymentTitle, RecyclerView priceBox, NestedScrollView scrollBox, TextView textBalance, TextView textContent, TextView textData, TextView textFee, TextView textName, TextView textPrice, TextView textTime) {
      super();
      this.rootView = layout;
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
    * Parameters follow field declaration order, unlike the first constructor, and bind passes its
    * lookups in this order.
    */
   public TorbezoActivityCartBinding(FrameLayout layout, LinearLayout alertNopayOrder, Button btnCancelNopayOrder, Button btnPay, LinearLayout alertPaymentMethod, Button btnViewNopayOrder, LinearLayout balanceBox, ViewPager2 balanceBar, TextView feeRemark, LinearLayout btnBox, LinearLayout feeBox, LinearLayout feeBar, LinearLayout paymentBar, LinearLayout loadingBox, LinearLayout navBar, LinearLayout paymentBox, SwipeRefreshLayout priceBox, TextView paymentTitle, TextView textBalance, TextView textContent, TextView textData, TextView textFee, TextView textName, TextView textPrice, TextView textTime, TextView scrollBox) {
      this.rootView = layout;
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
    * Returns the top view the binding was built from: either the cart LinearLayout or the
    * FrameLayout given to bind.
    */
   public ViewGroup getRoot() {
      return rootView;
   }

   /** The cart screen (first constructor). */
   public static TorbezoActivityCartBinding inflate(LayoutInflater inflater) {
      // Inflates with no parent and without attaching, so the tree stays detached until the caller
      // adds getRoot somewhere, for example through setContentView.
      View v = inflater.inflate(R.layout.torbezo_activity_cart, null, false);
      // The root is cast to LinearLayout, so a layout whose top view is another class fails here
      // with ClassCastException. Each findViewById result is cast to its parameter type at the
      // call. An id absent from the tree yields null for that field.
      return new TorbezoActivityCartBinding((LinearLayout) v, v.findViewById(R.id.alertNopayOrder), v.findViewById(R.id.alertPaymentMethod), v.findViewById(R.id.balanceBar), v.findViewById(R.id.balanceBox), v.findViewById(R.id.btnBox), v.findViewById(R.id.btnCancelNopayOrder), v.findViewById(R.id.btnPay), v.findViewById(R.id.btnViewNopayOrder), v.findViewById(R.id.feeBar), v.findViewById(R.id.feeBox), v.findViewById(R.id.feeRemark), v.findViewById(R.id.loadingBox), v.findViewById(R.id.navBar), v.findViewById(R.id.paymentBar), v.findViewById(R.id.paymentBox), v.findViewById(R.id.paymentTitle), v.findViewById(R.id.priceBox), v.findViewById(R.id.scrollBox), v.findViewById(R.id.textBalance), v.findViewById(R.id.textContent), v.findViewById(R.id.textData), v.findViewById(R.id.textFee), v.findViewById(R.id.textName), v.findViewById(R.id.textPrice), v.findViewById(R.id.textTime));
   }

   /** The home layout (second constructor); its banner homeBanner is the balanceBar field. */
   public static TorbezoActivityCartBinding bind(View v) {
      // The caller must pass a FrameLayout root or the cast throws. balanceBar is looked up under
      // homeBanner, while every other id matches its field name.
      return new TorbezoActivityCartBinding((FrameLayout) v, v.findViewById(R.id.alertNopayOrder), v.findViewById(R.id.btnCancelNopayOrder), v.findViewById(R.id.btnPay), v.findViewById(R.id.alertPaymentMethod), v.findViewById(R.id.btnViewNopayOrder), v.findViewById(R.id.balanceBox), v.findViewById(R.id.homeBanner), v.findViewById(R.id.feeRemark), v.findViewById(R.id.btnBox), v.findViewById(R.id.feeBox), v.findViewById(R.id.feeBar), v.findViewById(R.id.paymentBar), v.findViewById(R.id.loadingBox), v.findViewById(R.id.navBar), v.findViewById(R.id.paymentBox), v.findViewById(R.id.priceBox), v.findViewById(R.id.paymentTitle), v.findViewById(R.id.textBalance), v.findViewById(R.id.textContent), v.findViewById(R.id.textData), v.findViewById(R.id.textFee), v.findViewById(R.id.textName), v.findViewById(R.id.textPrice), v.findViewById(R.id.textTime), v.findViewById(R.id.scrollBox));
   }
}
