package com.taldalio.common

import android.os.Parcel
import android.os.Parcelable

data class CameraEventReject(val dummy:Int = 4 ,val codeName:String?):CameraEvent{
   override fun describeContents() = 0
   override fun writeToParcel(dest: Parcel, flags: Int) {
       // Pack the parcel; parameter order is important and must match createFromParcel
       dest.writeInt(dummy)
       // writeString accepts null, and readString returns it, so a null codeName round-trips as
       // null.
       dest.writeString(codeName)
   }

   class Creator : Parcelable.Creator<CameraEventReject> {
      // Unpack the parcel; parameter order is important
      override fun createFromParcel(parcel: Parcel): CameraEventReject = CameraEventReject(
         parcel.readInt(),
         parcel.readString()
      )
      override fun newArray(size: Int): Array<CameraEventReject?> = arrayOfNulls(size)
   }

   companion object ReactCreator {
      @JvmField val CREATOR: Parcelable.Creator<CameraEventReject> = Creator()
   }
}
