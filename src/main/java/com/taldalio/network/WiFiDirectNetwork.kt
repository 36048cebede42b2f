/*
 * Packs a Wi-Fi Direct group's interface name, group owner address, network id and recover flag
 * into an Android Parcel and rebuilds it on the other side.
 */
package com.taldalio.network

import android.os.Parcel
import android.os.Parcelable
import java.net.InetAddress

data class WiFiDirectNetwork(
    val networkInterface: String,
    val groupOwnerAddress: InetAddress,
    val networkId: Int,
    val recoverFlag: Boolean
) : GenericNetwork, Parcelable {
    /**
     * Reads in the exact order writeToParcel writes; a null interface string throws here through
     * the !! assertion.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readSerializable() as InetAddress,
        parcel.readInt(),
        parcel.readInt() != 0
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(networkInterface)
        dest.writeSerializable(groupOwnerAddress)
        dest.writeInt(networkId)
        // The flag travels as an int: true becomes 1, and the reader treats any nonzero value as
        // true.
        dest.writeInt(if (recoverFlag) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<WiFiDirectNetwork> {
        override fun createFromParcel(parcel: Parcel): WiFiDirectNetwork {
            return WiFiDirectNetwork(parcel)
        }

        override fun newArray(size: Int): Array<WiFiDirectNetwork?> {
            return arrayOfNulls(size)
        }
    }
}
