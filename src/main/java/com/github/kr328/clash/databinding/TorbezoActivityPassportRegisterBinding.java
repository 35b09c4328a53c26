/*
 * Declares the register screen's data-binding class: it names the form's views as final fields and
 * leaves the binding logic to the Impl subclass. inflate builds the register layout, looks up the
 * seven views by id, and constructs the Impl with a null binding component.
 */
package com.github.kr328.clash.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torbezo.app.R;

public abstract class TorbezoActivityPassportRegisterBinding extends ViewDataBinding {
   public final TextView btnLogin;
   public final Button btnSubmit;
   public final EditText inputEmail;
   public final EditText inputInvite;
   public final EditText inputPassword;
   public final EditText inputPassword2;
   public final Spinner spEmail;

   public TorbezoActivityPassportRegisterBinding(DataBindingComponent component, View view, TextView btnLogin, Button btnSubmit, EditText inputEmail, EditText inputInvite, EditText inputPassword, EditText inputPassword2, Spinner spEmail) {
      // The 0 tells ViewDataBinding that this binding observes no local fields, which matches the
      // subclass's onFieldChange having nothing to handle.
      super(component, view, 0);
      this.btnLogin = btnLogin;
      this.btnSubmit = btnSubmit;
      this.inputEmail = inputEmail;
      this.inputInvite = inputInvite;
      this.inputPassword = inputPassword;
      this.inputPassword2 = inputPassword2;
      this.spEmail = spEmail;
   }

   public static TorbezoActivityPassportRegisterBinding inflate(LayoutInflater inflater) {
      View view = inflater.inflate(R.layout.torbezo_activity_passport_register, null, false);
      // Only the Impl is created here, and its root is the freshly inflated, detached view.
      return new TorbezoActivityPassportRegisterBindingImpl(null, view, view.findViewById(R.id.btnLogin), view.findViewById(R.id.btnSubmit), view.findViewById(R.id.inputEmail), view.findViewById(R.id.inputInvite), view.findViewById(R.id.inputPassword), view.findViewById(R.id.inputPassword2), view.findViewById(R.id.spEmail));
   }
}
