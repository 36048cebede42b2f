/*
 * Reports a network change for one connection as its connect key plus two port numbers, parcelled
 * in the order key, port, extendPort.
 */
package com.taldalio.core

import android.os.Parcel
import android.os.Parcelable

import com.taldalio.common.ConnectKey

data class MsgMainOnNetworkChange(val connectKey: ConnectKey, val port: Int, val extendPort: Int) : MsgMain {

    /**
     * The two ints are positional, so writing extendPort before port on only one side would swap
     * them without any error.
     */
    private constructor(parcel: Parcel) : this(
            parcel.readParcelable<ConnectKey>(MsgMainOnNetworkChange::class.java.classLoader)!!,
            parcel.readInt(),
            parcel.readInt()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(connectKey, flags)
        dest.writeInt(port)
        dest.writeInt(extendPort)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MsgMainOnNetworkChange>
                = object : Parcelable.Creator<MsgMainOnNetworkChange> {

            override fun createFromParcel(parcel: Parcel) = MsgMainOnNetworkChange(parcel)

            override fun newArray(size: Int) = arrayOfNulls<MsgMainOnNetworkChange>(size)

        }
    }

}
