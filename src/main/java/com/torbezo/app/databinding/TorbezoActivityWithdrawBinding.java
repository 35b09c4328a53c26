/*
 * Holds the withdrawal form views under a LinearLayout root. AccountPagesTest shows how they work
 * together. progressBar turns GONE once the methods have loaded, and inputSelect picks a method
 * through its item click listener. inputAccount takes the payee and btnSubmit sends the form.
 * inflate creates the layout without a parent.
 */
package com.torbezo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.torbezo.app.R;

/**
 * View references for the withdrawal screen.
 */
public final class TorbezoActivityWithdrawBinding {
   private final LinearLayout rootView;
   public final Button btnSubmit;
   public final EditText inputAccount;
   /**
    * The test selects position 0 by calling this view's onItemClickListener directly.
    */
   public final AutoCompleteTextView inputSelect;
   public final ProgressBar progressBar;

   public TorbezoActivityWithdrawBinding(LinearLayout layout, Button btnSubmit, EditText inputAccount, AutoCompleteTextView inputSelect, ProgressBar progressBar) {
      this.rootView = layout;
      this.btnSubmit = btnSubmit;
      this.inputAccount = inputAccount;
      this.inputSelect = inputSelect;
      this.progressBar = progressBar;
   }

   public LinearLayout getRoot() {
      return rootView;
   }

   public static TorbezoActivityWithdrawBinding inflate(LayoutInflater inflater) {
      View v = inflater.inflate(R.layout.torbezo_activity_withdraw, null, false);
      return new TorbezoActivityWithdrawBinding((LinearLayout) v, v.findViewById(R.id.btnSubmit), v.findViewById(R.id.inputAccount), v.findViewById(R.id.inputSelect), v.findViewById(R.id.progressBar));
   }
}
