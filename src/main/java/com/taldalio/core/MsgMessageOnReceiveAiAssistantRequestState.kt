/*
 * Parcels a message whose only content is one int, written by writeToParcel and read back by
 * CREATOR.
 */
package com.taldalio.core

import android.os.Parcel
import android.os.Parcelable

data class MsgMessageOnReceiveAiAssistantRequestState(
    val dummy: Int = 0 // placeholder field; the message carries no data
) : MsgMessage {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MsgMessageOnReceiveAiAssistantRequestState> {
            // The read int goes into dummy, so any value written, not just the default 0, survives
            // the round trip.
            override fun createFromParcel(parcel: Parcel) = MsgMessageOnReceiveAiAssistantRequestState(
                parcel.readInt()
            )

            override fun newArray(size: Int) = arrayOfNulls<MsgMessageOnReceiveAiAssistantRequestState>(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(dummy)
    }
}
