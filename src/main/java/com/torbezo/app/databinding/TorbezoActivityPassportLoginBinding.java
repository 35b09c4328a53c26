/*
 * Typed view references for the login screen. inflate builds the layout with no parent, and bind
 * wraps a view that is already inflated; both find each field once by id.
 */
package com.torbezo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbezo.app.R;

public final class TorbezoActivityPassportLoginBinding {
   private final LinearLayout rootView;
   public final TextView btnGetpass;
   public final TextView btnRegister;
   public final Button btnSubmit;
   public final TextView btnUpdate;
   public final CheckBox checkboxSave;
   public final EditText inputEmail;
   public final EditText inputPassword;

   /**
    * Fields keep exactly the views given; the constructor does no lookup, so it can wrap views
    * found elsewhere.
    */
   public TorbezoActivityPassportLoginBinding(LinearLayout layout, TextView btnGetpass, TextView btnRegister, Button btnSubmit, TextView btnUpdate, CheckBox checkboxSave, EditText inputEmail, EditText inputPassword) {
      super();
      this.rootView = layout;
      this.btnGetpass = btnGetpass;
      this.btnRegister = btnRegister;
      this.btnSubmit = btnSubmit;
      this.btnUpdate = btnUpdate;
      this.checkboxSave = checkboxSave;
      this.inputEmail = inputEmail;
      this.inputPassword = inputPassword;
   }

   public LinearLayout getRoot() {
      return rootView;
   }

   public static TorbezoActivityPassportLoginBinding inflate(LayoutInflater inflater) {
      // No parent is passed, so the root's layout_ attributes in the XML are not applied.
      return bind(inflater.inflate(R.layout.torbezo_activity_passport_login, null, false));
   }

   public static TorbezoActivityPassportLoginBinding bind(View view) {
      // The root must be a LinearLayout and each found view must match its field's type, or the
      // cast throws; a missing id leaves a null field.
      return new TorbezoActivityPassportLoginBinding((LinearLayout) view, view.findViewById(R.id.btnGetpass), view.findViewById(R.id.btnRegister), view.findViewById(R.id.btnSubmit), view.findViewById(R.id.btnUpdate), view.findViewById(R.id.checkboxSave), view.findViewById(R.id.inputEmail), view.findViewById(R.id.inputPassword));
   }
}
