/*
 * An IpInfoPack holding one int that it writes to and reads back from a Parcel, so it can travel
 * in Intents and Bundles. Data-class equality compares that int.
 */
package com.taldalio.core

import android.os.Parcel
import android.os.Parcelable

data class IpInfoPackNotReady(val dummy: Int = 0) : IpInfoPack {
  override fun describeContents(): Int = 0

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeInt(dummy)
  }

  companion object CREATOR : Parcelable.Creator<IpInfoPackNotReady> {
    /**
     * Reads the single int in the same order writeToParcel wrote it.
     */
    override fun createFromParcel(`in`: Parcel): IpInfoPackNotReady = IpInfoPackNotReady(`in`.readInt())

    override fun newArray(size: Int): Array<IpInfoPackNotReady?> = arrayOfNulls<IpInfoPackNotReady>(size)
  }
}
