/*
 * Holds the views of the password change layout, each looked up once by id. inflate builds the
 * layout with no parent and without attaching it, so the caller must pass getRoot() to
 * setContentView itself. The root must be a LinearLayout or the cast throws. AccountPagesTest
 * fills inputPasswordOld, inputPasswordNew and inputPasswordNew2 through these ids and clicks
 * btnChangePassword.
 */
package com.torbezo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.torbezo.app.R;

/**
 * View references for the password change screen.
 */
public final class TorbezoActivityProfileBinding {
   private final LinearLayout rootView;
   public final Button btnChangePassword;
   public final EditText inputPasswordNew;
   public final EditText inputPasswordNew2;
   public final EditText inputPasswordOld;
   public final Toolbar navBar;

   public TorbezoActivityProfileBinding(LinearLayout layout, Button btnChangePassword, EditText inputPasswordNew, EditText inputPasswordNew2, EditText inputPasswordOld, Toolbar navBar) {
      this.rootView = layout;
      this.btnChangePassword = btnChangePassword;
      this.inputPasswordNew = inputPasswordNew;
      this.inputPasswordNew2 = inputPasswordNew2;
      this.inputPasswordOld = inputPasswordOld;
      this.navBar = navBar;
   }

   public LinearLayout getRoot() {
      return rootView;
   }

   public static TorbezoActivityProfileBinding inflate(LayoutInflater inflater) {
      View v = inflater.inflate(R.layout.torbezo_activity_profile, null, false);
      // findViewById returns null when the layout lacks an id, so a field can end up null instead
      // of failing here.
      return new TorbezoActivityProfileBinding((LinearLayout) v, v.findViewById(R.id.btnChangePassword), v.findViewById(R.id.inputPasswordNew), v.findViewById(R.id.inputPasswordNew2), v.findViewById(R.id.inputPasswordOld), v.findViewById(R.id.navBar));
   }
}
