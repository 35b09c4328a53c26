package com.github.kr328.clash.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.Fragment$7;

public final class UiConfiguration$CREATOR implements Parcelable.Creator {
   /**
    * Wraps the parcel in Fragment$7 and decodes a UiConfiguration with its generated serializer.
    */
   public final Object createFromParcel(Parcel parcel) {
      return (UiConfiguration)UiConfiguration$$serializer.INSTANCE.deserialize(new Fragment$7(parcel));
   }

   public final Object[] newArray(int size) {
      return new UiConfiguration[size];
   }
}
