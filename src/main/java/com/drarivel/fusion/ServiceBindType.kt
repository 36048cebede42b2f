/*
 * Parcelable enum of four bind kinds that is written as its constant name and restored by name
 * through CREATOR.
 */
package com.drarivel.fusion

import android.os.Parcel
import android.os.Parcelable

enum class ServiceBindType : Parcelable {
  Main, Scan, Bind, Mirror;

  override fun writeToParcel(dest: Parcel, flags: Int) {
    // Because the name is stored instead of the ordinal, reordering the constants does not change
    // how a stored value decodes.
    dest.writeString(name)
  }

  override fun describeContents(): Int {
    return 0
  }

  class Creator : Parcelable.Creator<ServiceBindType> {
    override fun createFromParcel(parcel: Parcel): ServiceBindType {
      // Throws if the string read is null or matches no constant, because both !! and valueOf
      // reject such input.
      return ServiceBindType.valueOf(parcel.readString()!!)
    }

    override fun newArray(size: Int): Array<ServiceBindType?> {
      return arrayOfNulls(size)
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<ServiceBindType> = Creator()
  }
}
