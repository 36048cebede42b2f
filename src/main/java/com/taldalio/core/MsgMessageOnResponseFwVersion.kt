/*
 * Parcelable message carrying a version string tied to a ConnectKey. writeToParcel writes the key
 * and then the version. The Parcel constructor, reached through CREATOR, reads them back in that
 * same order.
 */
package com.taldalio.core

import android.os.Parcel
import android.os.Parcelable
import com.taldalio.common.ConnectKey

data class MsgMessageOnResponseFwVersion(
    val connectKey: ConnectKey,
    val version: String
) : MsgMessage, Parcelable {
    /**
     * This class's class loader resolves the ConnectKey type. A null key or version read from the
     * parcel throws through !!.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(MsgMessageOnResponseFwVersion::class.java.classLoader)!!,
        parcel.readString()!!
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(connectKey, flags)
        dest.writeString(version)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MsgMessageOnResponseFwVersion> =
            object : Parcelable.Creator<MsgMessageOnResponseFwVersion> {
                override fun createFromParcel(parcel: Parcel): MsgMessageOnResponseFwVersion {
                    return MsgMessageOnResponseFwVersion(parcel)
                }

                override fun newArray(size: Int): Array<out MsgMessageOnResponseFwVersion?>? {
                    return arrayOfNulls(size)
                }
            }
    }
}
