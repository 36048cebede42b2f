/*
 * Packs a connect key and an integer fail code into an Android Parcel, key first, and rebuilds the
 * message through CREATOR in that same order.
 */
package com.taldalio.core

import android.os.Parcel
import android.os.Parcelable

import com.taldalio.common.ConnectKey

data class MsgMessageOnApModeOperationFail(
    val connectKey: ConnectKey,
    val failCode: Int
) : MsgMessage {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MsgMessageOnApModeOperationFail> {
            // Reads must follow the write order in writeToParcel; a null key read fails at the !!
            // with a NullPointerException.
            override fun createFromParcel(parcel: Parcel) = MsgMessageOnApModeOperationFail(
                parcel.readParcelable(MsgMessageOnApModeOperationFail::class.java.classLoader)!!,
                parcel.readInt()
            )

            override fun newArray(size: Int) = arrayOfNulls<MsgMessageOnApModeOperationFail>(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(connectKey, flags)
        dest.writeInt(failCode)
    }
}
