/*
 * Bundles a target socket address, a network initializer, a socket class and an operation mode
 * into a Parcelable, so one connection request can be handed between components. writeToParcel
 * writes the four fields in a fixed order: the address as a Serializable, the network as a
 * Parcelable, then socketClass and opMode through their own writers. CREATOR reads them back in
 * exactly that order, so the two methods must always be changed together.
 */
package com.taldalio.nsdtool

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

import java.net.InetSocketAddress

data class ConnectionInfo(
    val socketAddress: InetSocketAddress,
    val network: SocketInitializer,
    val socketClass: SocketClass,
    val opMode: OpMode
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(
        dest: Parcel,
        flags: Int
    ) {
        dest.writeSerializable(socketAddress)
        dest.writeParcelable(network, flags)
        socketClass.writeToParcel(dest, flags)
        opMode.writeToParcel(dest, flags)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ConnectionInfo> {
            override fun createFromParcel(src: Parcel): ConnectionInfo {
                return ConnectionInfo(
                    src.readSerializable() as InetSocketAddress,
                    src.readParcelable(ConnectionInfo::class.java.classLoader)!!,
                    parcelableCreator<SocketClass>().createFromParcel(src),
                    parcelableCreator<OpMode>().createFromParcel(src)
                )
            }

            override fun newArray(size: Int): Array<ConnectionInfo?> = arrayOfNulls(size)
        }
    }
}
