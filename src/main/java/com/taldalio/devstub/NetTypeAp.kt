/*
 * Parcels an access-point network type, made of a nullable broadcast InetAddress and a network
 * handle, written and read back in that order.
 */
package com.taldalio.devstub

import android.os.Parcel
import android.os.Parcelable
import java.net.InetAddress

data class NetTypeAp(
    val broadcast: InetAddress?,
    val networkHandle: Long
) : Parcelable, NetType {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // InetAddress is Serializable, so it goes through writeSerializable, which also handles a
        // null broadcast; readSerializable returns it for the cast below.
        dest.writeSerializable(broadcast)
        dest.writeLong(networkHandle)
    }

    companion object CREATOR : Parcelable.Creator<NetTypeAp> {
        override fun createFromParcel(parcel: Parcel): NetTypeAp {
            return NetTypeAp(
                broadcast = parcel.readSerializable() as InetAddress?,
                networkHandle = parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<NetTypeAp?> {
            return arrayOfNulls(size)
        }
    }
}
