/*
 * A camera event that carries one int, with a default of 5, and round-trips it through a Parcel.
 * Its CREATOR is a static field made by @JvmField, as Parcelable requires.
 */
package com.taldalio.common

import android.os.Parcel
import android.os.Parcelable

data class CameraEventStop(val dummy:Int = 5):CameraEvent{
   override fun describeContents() = 0
   override fun writeToParcel(dest: Parcel, flags: Int) {
       dest.writeInt(dummy)
   }

   class Creator : Parcelable.Creator<CameraEventStop> {
       override fun createFromParcel(parcel: Parcel) = CameraEventStop(parcel.readInt())
       /**
        * arrayOfNulls already gives elements the nullable type, so this returns
        * Array<CameraEventStop?>.
        */
       override fun newArray(size: Int) = arrayOfNulls<CameraEventStop>(size)
   }

   companion object {
       @JvmField val CREATOR: Parcelable.Creator<CameraEventStop> = Creator()
   }
}
