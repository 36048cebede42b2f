/*
 * Moves a connect key plus two integer statuses, job then projection, through an Android Parcel;
 * CREATOR reads them back in the write order.
 */
package com.taldalio.core

import android.os.Parcel
import android.os.Parcelable

import com.taldalio.common.ConnectKey

data class MsgMessageOnNotifyProjectionShouldStop(
    val connectKey: ConnectKey,
    val jobStatus: Int,
    val projectionStatus: Int
) : MsgMessage {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MsgMessageOnNotifyProjectionShouldStop> {
            // Both statuses are plain ints, so swapping the two readInt calls would silently swap
            // jobStatus and projectionStatus rather than fail.
            override fun createFromParcel(parcel: Parcel) = MsgMessageOnNotifyProjectionShouldStop(
                parcel.readParcelable(MsgMessageOnNotifyProjectionShouldStop::class.java.classLoader)!!,
                parcel.readInt(),
                parcel.readInt()
            )

            override fun newArray(size: Int) = arrayOfNulls<MsgMessageOnNotifyProjectionShouldStop>(size)
        }
    }

    override fun describeContents() = 0

    /**
     * The write order here fixes the parcel layout.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(connectKey, flags)
        dest.writeInt(jobStatus)
        dest.writeInt(projectionStatus)
    }
}
