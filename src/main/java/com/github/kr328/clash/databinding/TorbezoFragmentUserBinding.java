/*
 * Declares the data-binding class for the user fragment. It holds typed references to the
 * fragment's views plus one bound variable, the login flag. inflate produces the Impl subclass
 * from the user layout, and that subclass must supply setIsLogin. The abstract constructor just
 * stores the views it is given and registers no observed fields with ViewDataBinding.
 */
package com.github.kr328.clash.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torbezo.app.R;

public abstract class TorbezoFragmentUserBinding extends ViewDataBinding {
   public final LinearLayout barBox;
   public final Button btnLogin;
   public final Button btnPlan1;
   public final Button btnPlan2;
   public final Button btnRegister;
   public final LinearLayout devLinkBox;
   public final ImageView imgAvatar;
   public final ImageView ivDownload;
   public final ImageView ivNopay;
   public final ImageView ivTicket;
   public final LinearLayout linkCache;
   public final LinearLayout linkClashProfile;
   public final LinearLayout linkDownload;
   public final LinearLayout linkInvite;
   public final LinearLayout linkLogout;
   public final LinearLayout linkProfile;
   public final LinearLayout linkSetting;
   public final LinearLayout linkTicket;
   public final LinearLayout orderTabAll;
   public final LinearLayout orderTabCancel;
   public final LinearLayout orderTabFinish;
   public final LinearLayout orderTabNopay;
   public final ProgressBar planBar;
   public final TextView planData;
   public final TextView planDetail;
   public final TextView planName;
   public final TextView planRunout;
   public final SwipeRefreshLayout swipeRefreshLayout;
   public final TextView textAccountBalance;
   public final TextView textCommissionBalance;
   public final TextView textEmail;
   public final TextView textUsername;
   public final TextView textVersion;
   public final TextView tvCopyright;
   public final TextView tvDownload;
   public final TextView tvNopay;
   public final TextView tvTicket;
   /**
    * Holds the login flag read by getIsLogin. This class never writes it, so it stays null until a
    * subclass assigns it.
    */
   public Boolean mIsLogin;

   /**
    * The view parameters map one to one onto the final fields in the same order. Callers must keep
    * that order, since many neighbouring parameters share a type, such as the run of LinearLayout
    * links.
    */
   public TorbezoFragmentUserBinding(DataBindingComponent component, View view, LinearLayout barBox, Button btnLogin, Button btnPlan1, Button btnPlan2, Button btnRegister, LinearLayout devLinkBox, ImageView imgAvatar, ImageView ivDownload, ImageView ivNopay, ImageView ivTicket, LinearLayout linkCache, LinearLayout linkClashProfile, LinearLayout linkDownload, LinearLayout linkInvite, LinearLayout linkLogout, LinearLayout linkProfile, LinearLayout linkSetting, LinearLayout linkTicket, LinearLayout orderTabAll, LinearLayout orderTabCancel, LinearLayout orderTabFinish, LinearLayout orderTabNopay, ProgressBar planBar, TextView planData, TextView planDetail, TextView planName, TextView planRunout, SwipeRefreshLayout swipeRefreshLayout, TextView textAccountBalance, TextView textCommissionBalance, TextView textEmail, TextView textUsername, TextView textVersion, TextView tvCopyright, TextView tvDownload, TextView tvNopay, TextView tvTicket) {
      // The 0 tells ViewDataBinding there are no observable local fields to watch.
      super(component, view, 0);
      this.barBox = barBox;
      this.btnLogin = btnLogin;
      this.btnPlan1 = btnPlan1;
      this.btnPlan2 = btnPlan2;
      this.btnRegister = btnRegister;
      this.devLinkBox = devLinkBox;
      this.imgAvatar = imgAvatar;
      this.ivDownload = ivDownload;
      this.ivNopay = ivNopay;
      this.ivTicket = ivTicket;
      this.linkCache = linkCache;
      this.linkClashProfile = linkClashProfile;
      this.linkDownload = linkDownload;
      this.linkInvite = linkInvite;
      this.linkLogout = linkLogout;
      this.linkProfile = linkProfile;
      this.linkSetting = linkSetting;
      this.linkTicket = linkTicket;
      this.orderTabAll = orderTabAll;
      this.orderTabCancel = orderTabCancel;
      this.orderTabFinish = orderTabFinish;
      this.orderTabNopay = orderTabNopay;
      this.planBar = planBar;
      this.planData = planData;
      this.planDetail = planDetail;
      this.planName = planName;
      this.planRunout = planRunout;
      this.swipeRefreshLayout = swipeRefreshLayout;
      this.textAccountBalance = textAccountBalance;
      this.textCommissionBalance = textCommissionBalance;
      this.textEmail = textEmail;
      this.textUsername = textUsername;
      this.textVersion = textVersion;
      this.tvCopyright = tvCopyright;
      this.tvDownload = tvDownload;
      this.tvNopay = tvNopay;
      this.tvTicket = tvTicket;
   }

   /**
    * Implemented by the subclass. The Boolean may be null, so implementations and readers must not
    * unbox it without a check.
    */
   public abstract void setIsLogin(Boolean isLogin);

   /**
    * Returns the stored Boolean as is, so an unset flag comes back null rather than false.
    */
   public Boolean getIsLogin() {
      return mIsLogin;
   }

   public static TorbezoFragmentUserBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // LayoutInflater.inflate returns parent itself, not the new layout root, when attachToParent
      // is true and parent is non-null. In that case the Impl receives parent as its view.
      return new TorbezoFragmentUserBindingImpl(null, inflater.inflate(R.layout.torbezo_fragment_user, parent, attachToParent));
   }
}
