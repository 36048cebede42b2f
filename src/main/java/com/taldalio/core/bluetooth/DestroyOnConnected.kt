/*
 * Describes the destroy condition tied to a connection, holding a destroy result, a connect key
 * and a connection property, and lets it cross process or component boundaries as a Parcelable.
 * writeToParcel writes the three fields in a fixed order, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order.
 */
package com.taldalio.core.bluetooth

import android.os.Parcel
import android.os.Parcelable
import com.taldalio.common.ConnectKey

data class DestroyOnConnected(
    val result: DestroyGattResult,
    val connectKey: ConnectKey,
    val connectionProperty: ConnectionProperty
) : DestroyCondition, Parcelable {
  /**
   * Reads must stay in the same order as the writes in writeToParcel, or values end up in the
   * wrong fields; each !! throws if the parcel yields null.
   */
  constructor(parcel: Parcel) : this(
      parcel.readParcelable(DestroyOnConnected::class.java.classLoader)!!,
      parcel.readParcelable(DestroyOnConnected::class.java.classLoader)!!,
      parcel.readParcelable(DestroyOnConnected::class.java.classLoader)!!
  )

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeParcelable(result, flags)
    dest.writeParcelable(connectKey, flags)
    dest.writeParcelable(connectionProperty, flags)
  }

  override fun describeContents(): Int {
    return 0
  }

  /**
   * Android finds this companion by its CREATOR name when it rebuilds instances from a Parcel.
   */
  companion object CREATOR : Parcelable.Creator<DestroyOnConnected> {
    override fun createFromParcel(parcel: Parcel): DestroyOnConnected {
      return DestroyOnConnected(parcel)
    }

    override fun newArray(size: Int): Array<DestroyOnConnected?> {
      return arrayOfNulls(size)
    }
  }


}
