/*
 * Describes the destroy condition tied to a disconnection, holding only a destroy result, and
 * makes it Parcelable by writing that single field and reading it back through CREATOR.
 */
package com.taldalio.core.bluetooth

import android.os.Parcel
import android.os.Parcelable

data class DestroyOnDisconnected(
    val result: DestroyGattResult
) : DestroyCondition, Parcelable {
  /**
   * Reads the single result written by writeToParcel; !! throws if the parcel yields null.
   */
  constructor(parcel: Parcel) : this(
      parcel.readParcelable(DestroyOnDisconnected::class.java.classLoader)!!
  ) {
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeParcelable(result, flags)
  }

  override fun describeContents(): Int {
    return 0
  }

  /**
   * Named CREATOR so Android can find it when rebuilding instances.
   */
  companion object CREATOR : Parcelable.Creator<DestroyOnDisconnected> {
    override fun createFromParcel(parcel: Parcel): DestroyOnDisconnected {
      return DestroyOnDisconnected(parcel)
    }

    override fun newArray(size: Int): Array<DestroyOnDisconnected?> {
      return arrayOfNulls(size)
    }
  }


}
