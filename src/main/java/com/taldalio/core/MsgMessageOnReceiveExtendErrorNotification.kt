/*
 * Transfers a connect key and an integer error code through an Android Parcel, key first, rebuilt
 * by CREATOR in the same order.
 */
package com.taldalio.core

import android.os.Parcel
import android.os.Parcelable

import com.taldalio.common.ConnectKey

data class MsgMessageOnReceiveExtendErrorNotification(
    val connectKey: ConnectKey,
    val errorCode: Int
) : MsgMessage {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MsgMessageOnReceiveExtendErrorNotification> {
            override fun createFromParcel(parcel: Parcel) = MsgMessageOnReceiveExtendErrorNotification(
                parcel.readParcelable(MsgMessageOnReceiveExtendErrorNotification::class.java.classLoader)!!,
                parcel.readInt()
            )

            override fun newArray(size: Int) = arrayOfNulls<MsgMessageOnReceiveExtendErrorNotification>(size)
        }
    }

    override fun describeContents() = 0

    /**
     * flags passes through to the key's own writeToParcel; the error code is written after it so
     * the second read in createFromParcel gets it.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(connectKey, flags)
        dest.writeInt(errorCode)
    }
}
