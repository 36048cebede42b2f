/*
 * Flattens a Wi-Fi Direct group into a Parcel and rebuilds it. The interface name is written as a
 * string and the group owner's address as a Serializable, and CREATOR reads them back in that same
 * order.
 */
package com.taldalio.devstub

import android.os.Parcel
import android.os.Parcelable
import java.net.InetAddress

/**
 * A Wi-Fi Direct group: the P2P interface of this device and the group owner's address.
 */
data class NetTypeWiFiDirect(
    val interfaceName: String,
    val groupOwnerAddress: InetAddress
) : NetType, Parcelable {

    /**
     * The write order must match createFromParcel: the name first, then the address.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(interfaceName)
        dest.writeSerializable(groupOwnerAddress)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NetTypeWiFiDirect> {
        override fun createFromParcel(parcel: Parcel): NetTypeWiFiDirect {
            return NetTypeWiFiDirect(
                interfaceName = parcel.readString()!!,
                groupOwnerAddress = parcel.readSerializable() as InetAddress
            )
        }

        override fun newArray(size: Int): Array<NetTypeWiFiDirect?> {
            return arrayOfNulls(size)
        }
    }
}
