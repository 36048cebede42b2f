/*
 * A camera event that carries one int, with a default of 503. writeToParcel and createFromParcel
 * each handle that single int, so the value is restored unchanged, and @JvmField exposes the
 * static CREATOR that Parcelable requires.
 */
package com.taldalio.common

import android.os.Parcel
import android.os.Parcelable

data class CameraEventNetError(val dummy:Int = 503): CameraEvent{
   override fun describeContents() = 0
   override fun writeToParcel(dest: Parcel, flags: Int) {
       dest.writeInt(dummy)
   }

   class Creator : Parcelable.Creator<CameraEventNetError> {
       override fun createFromParcel(parcel: Parcel): CameraEventNetError {
           return CameraEventNetError(parcel.readInt())
       }
       override fun newArray(size: Int) = arrayOfNulls<CameraEventNetError?>(size)
   }

   companion object {
       @JvmField val CREATOR: Parcelable.Creator<CameraEventNetError> = Creator()
   }
}
