/*
 * Supplies the concrete data binding for the register form, with no expressions to evaluate. A
 * dirty-flag word tracks whether a rebind is due. invalidateAll sets it and asks the framework to
 * rebind, executeBindings clears it, and hasPendingBindings reports whether it is nonzero.
 */
package com.github.kr328.clash.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.databinding.BaseObservable;
import androidx.databinding.DataBindingComponent;

import com.torbezo.app.R;

public final class TorbezoActivityPassportRegisterBindingImpl extends TorbezoActivityPassportRegisterBinding {
   /**
    * Maps each view id to a slot number from 1 to 8, one per put below. The table is filled once,
    * when the class loads.
    */
   public static final SparseIntArray sViewsWithIds;
   public long mDirtyFlags;

   static {
      sViewsWithIds = new SparseIntArray();
      sViewsWithIds.put(R.id.navBar, 1);
      sViewsWithIds.put(R.id.inputEmail, 2);
      sViewsWithIds.put(R.id.spEmail, 3);
      sViewsWithIds.put(R.id.inputPassword, 4);
      sViewsWithIds.put(R.id.inputPassword2, 5);
      sViewsWithIds.put(R.id.inputInvite, 6);
      sViewsWithIds.put(R.id.btnSubmit, 7);
      sViewsWithIds.put(R.id.btnLogin, 8);
   }

   public TorbezoActivityPassportRegisterBindingImpl(DataBindingComponent component, View view, TextView btnLogin, Button btnSubmit, EditText inputEmail, EditText inputInvite, EditText inputPassword, EditText inputPassword2, Spinner spEmail) {
      super(component, view, btnLogin, btnSubmit, inputEmail, inputInvite, inputPassword, inputPassword2, spEmail);
   }

   @Override
   public final void executeBindings() {
      synchronized (this) {
         this.mDirtyFlags = 0L;
      }
   }

   @Override
   public final boolean hasPendingBindings() {
      synchronized (this) {
         // Right after invalidateAll the flags are 4, so this returns true until executeBindings
         // resets them to 0. The lock pairs with those writers so a flag set on one thread is seen
         // here.
         if (this.mDirtyFlags == 0L) {
            return false;
         }
      }
      return true;
   }

   @Override
   public final void invalidateAll() {
      synchronized (this) {
         this.mDirtyFlags = 4L;
      }
      this.requestRebind();
   }

   @Override
   public final boolean onFieldChange(int localFieldId, int fieldId, BaseObservable object) {
      return false;
   }
}
