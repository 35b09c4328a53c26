/*
 * Data binding for the user tab that shows or hides its guest and member views from one Boolean,
 * isLogin. setIsLogin stores the value and marks it dirty, and invalidateAll marks everything
 * dirty; both then request a rebind. executeBindings clears the flags and applies visibility to
 * five views. The flags live under this object's lock, while mIsLogin is written and read outside
 * it.
 */
package com.github.kr328.clash.databinding;

import android.view.View;

import androidx.databinding.BaseObservable;
import androidx.databinding.DataBindingComponent;

import com.torbezo.app.R;

public final class TorbezoFragmentUserBindingImpl extends TorbezoFragmentUserBinding {
   /**
    * Views bound to isLogin without a field of their own: the plan buttons and the member rows.
    */
   private final View planBtnBox;
   private final View memberBox;
   /**
    * Nonzero means bindings are pending. Reads and writes happen only while holding this object's
    * lock.
    */
   public long mDirtyFlags;

   public TorbezoFragmentUserBindingImpl(DataBindingComponent component, View v) {
      // All other views go to the superclass, looked up by id in the order its constructor takes
      // them.
      super(component, v, v.findViewById(R.id.barBox), v.findViewById(R.id.btnLogin), v.findViewById(R.id.btnPlan1), v.findViewById(R.id.btnPlan2), v.findViewById(R.id.btnRegister), v.findViewById(R.id.devLinkBox), v.findViewById(R.id.imgAvatar), v.findViewById(R.id.ivDownload), v.findViewById(R.id.ivNopay), v.findViewById(R.id.ivTicket), v.findViewById(R.id.linkCache), v.findViewById(R.id.linkClashProfile), v.findViewById(R.id.linkDownload), v.findViewById(R.id.linkInvite), v.findViewById(R.id.linkLogout), v.findViewById(R.id.linkProfile), v.findViewById(R.id.linkSetting), v.findViewById(R.id.linkTicket), v.findViewById(R.id.orderTabAll), v.findViewById(R.id.orderTabCancel), v.findViewById(R.id.orderTabFinish), v.findViewById(R.id.orderTabNopay), v.findViewById(R.id.planBar), v.findViewById(R.id.planData), v.findViewById(R.id.planDetail), v.findViewById(R.id.planName), v.findViewById(R.id.planRunout), v.findViewById(R.id.swipeRefreshLayout), v.findViewById(R.id.textAccountBalance), v.findViewById(R.id.textCommissionBalance), v.findViewById(R.id.textEmail), v.findViewById(R.id.textUsername), v.findViewById(R.id.textVersion), v.findViewById(R.id.tvCopyright), v.findViewById(R.id.tvDownload), v.findViewById(R.id.tvNopay), v.findViewById(R.id.tvTicket));
      this.planBtnBox = v.findViewById(R.id.planBtnBox);
      this.memberBox = v.findViewById(R.id.memberBox);
      // Marks everything dirty, so the first bind sets visibility even if setIsLogin is never
      // called.
      this.invalidateAll();
   }

   @Override
   public final void setIsLogin(Boolean isLogin) {
      this.mIsLogin = isLogin;
      synchronized (this) {
         // Bit 1 records an isLogin change; hasPendingBindings reports it until executeBindings
         // runs.
         this.mDirtyFlags |= 1L;
      }
      this.requestRebind();
   }

   /**
    * A null or false isLogin shows the guest buttons and hides every row that needs an account.
    */
   @Override
   public final void executeBindings() {
      synchronized (this) {
         // Flags are cleared before mIsLogin is read, so a setIsLogin arriving during this pass
         // sets them again and gets its own pass.
         this.mDirtyFlags = 0L;
      }
      // Example: true hides btnLogin and btnRegister and shows planBtnBox, memberBox and
      // linkLogout.
      boolean login = Boolean.TRUE.equals(this.mIsLogin);
      int guestVisibility = login ? View.GONE : View.VISIBLE;
      int memberVisibility = login ? View.VISIBLE : View.GONE;
      this.btnLogin.setVisibility(guestVisibility);
      this.btnRegister.setVisibility(guestVisibility);
      this.planBtnBox.setVisibility(memberVisibility);
      this.memberBox.setVisibility(memberVisibility);
      this.linkLogout.setVisibility(memberVisibility);
   }

   @Override
   public final boolean hasPendingBindings() {
      synchronized (this) {
         if (this.mDirtyFlags == 0L) {
            return false;
         }
      }
      return true;
   }

   @Override
   public final void invalidateAll() {
      synchronized (this) {
         // executeBindings does not tell the bits apart, so either flag leads to the same full
         // refresh of all five views.
         this.mDirtyFlags = 2L;
      }
      this.requestRebind();
   }

   @Override
   public final boolean onFieldChange(int localFieldId, int fieldId, BaseObservable object) {
      // No observable fields are watched; only setIsLogin and invalidateAll trigger a rebind.
      return false;
   }
}
