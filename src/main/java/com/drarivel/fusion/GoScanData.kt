/*
 * Holds a scan result's signal strength, address and name, and flattens them into a Parcel and
 * back so the value can travel in an Android Intent or Bundle.
 */
package com.drarivel.fusion

import android.os.Parcel
import android.os.Parcelable

data class GoScanData(val rssi: Int, val address: String, val name: String) : Parcelable {
  override fun describeContents() = 0

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeInt(rssi)
    dest.writeString(address)
    dest.writeString(name)
  }

  class Creator : Parcelable.Creator<GoScanData> {
    /**
     * Fields are read in the same order writeToParcel wrote them (int, then two strings), and both
     * strings are asserted non-null.
     */
    override fun createFromParcel(parcel: Parcel) = GoScanData(
      parcel.readInt(), parcel.readString()!!, parcel.readString()!!)
    override fun newArray(size: Int) = kotlin.arrayOfNulls<GoScanData>(size)
  }

  companion object {
    @Suppress("unused") @JvmField val CREATOR: Parcelable.Creator<GoScanData> = Creator()
  }
}
