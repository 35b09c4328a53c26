/*
 * Wraps an already inflated view tree so its views can be used through fields. There is no inflate
 * method here: the caller inflates the layout and passes the result to bind. bind looks up ten
 * child ids and stores them through the constructor, and getRoot returns the same
 * CoordinatorLayout that was passed in.
 */
package com.github.kr328.clash.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.torbezo.app.R;

public final class TorbezoActivityPassportUpdateBinding {
   private final CoordinatorLayout rootView;
   public final TextView btnGetpass;
   public final Button btnSubmit;
   public final Button btnUpdate;
   public final LinearLayout guestBox;
   public final LinearLayout infoBox;
   public final EditText inputEmail;
   public final EditText inputPassword;
   public final TextView tvAccount;
   public final TextView tvState;
   public final TextView tvSuccess;

   public TorbezoActivityPassportUpdateBinding(CoordinatorLayout layout, TextView btnGetpass, Button btnSubmit, Button btnUpdate, LinearLayout guestBox, LinearLayout infoBox, EditText inputEmail, EditText inputPassword, TextView tvAccount, TextView tvState, TextView tvSuccess) {
      super();
      this.rootView = layout;
      this.btnGetpass = btnGetpass;
      this.btnSubmit = btnSubmit;
      this.btnUpdate = btnUpdate;
      this.guestBox = guestBox;
      this.infoBox = infoBox;
      this.inputEmail = inputEmail;
      this.inputPassword = inputPassword;
      this.tvAccount = tvAccount;
      this.tvState = tvState;
      this.tvSuccess = tvSuccess;
   }

   public CoordinatorLayout getRoot() {
      return rootView;
   }

   public static TorbezoActivityPassportUpdateBinding bind(View view) {
      // The passed view must itself be a CoordinatorLayout or the cast throws ClassCastException.
      // Children are searched beneath it, and any id not found leaves that field null.
      return new TorbezoActivityPassportUpdateBinding((CoordinatorLayout) view, view.findViewById(R.id.btnGetpass), view.findViewById(R.id.btnSubmit), view.findViewById(R.id.btnUpdate), view.findViewById(R.id.guestBox), view.findViewById(R.id.infoBox), view.findViewById(R.id.inputEmail), view.findViewById(R.id.inputPassword), view.findViewById(R.id.tvAccount), view.findViewById(R.id.tvState), view.findViewById(R.id.tvSuccess));
   }
}
