/*
 * Sends a single connect key across an Android Parcel as a message; writeToParcel writes only the
 * key and CREATOR reads only it back.
 */
package com.taldalio.core

import android.os.Parcel
import android.os.Parcelable

import com.taldalio.common.ConnectKey

data class MsgMessageOnForgetFromPc(
    val connectKey: ConnectKey
) : MsgMessage {

    companion object {
        /**
         * JvmField makes CREATOR the static field that Android's Parcel framework looks up to
         * rebuild the message.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<MsgMessageOnForgetFromPc> {
            override fun createFromParcel(parcel: Parcel) = MsgMessageOnForgetFromPc(
                parcel.readParcelable(MsgMessageOnForgetFromPc::class.java.classLoader)!!
            )

            override fun newArray(size: Int) = arrayOfNulls<MsgMessageOnForgetFromPc>(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(connectKey, flags)
    }
}
