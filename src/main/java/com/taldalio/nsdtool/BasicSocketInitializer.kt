/*
 * Binds sockets to an optional Android Network and carries that network through a Parcel.
 * bindSocket delegates to Network.bindSocket when a network is set and otherwise leaves the socket
 * alone, returning true either way. writeToParcel and CREATOR must stay in step: the network is
 * the only value written and read back, so a null network round-trips as null.
 */
package com.taldalio.nsdtool

import android.content.Context
import android.net.Network
import android.os.Parcel
import android.os.Parcelable
import java.io.IOException
import java.net.Socket

class BasicSocketInitializer(
    private val network: Network?,
) : SocketInitializer {
    @Throws(IOException::class)
    override fun bindSocket(
        context: Context,
        socket: Socket,
    ): Boolean {
        network?.bindSocket(socket)
        return true
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requiring the exact same class keeps a subclass instance from equalling this one.
        if (javaClass != other?.javaClass) return false

        other as BasicSocketInitializer

        return network == other.network
    }

    override fun hashCode(): Int {
        // A null network hashes to 0, consistent with equals treating two null networks as equal.
        return network?.hashCode() ?: 0
    }

    override fun writeToParcel(
        dest: Parcel,
        flags: Int,
    ) {
        dest.writeParcelable(network, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BasicSocketInitializer> =
            object : Parcelable.Creator<BasicSocketInitializer> {
                override fun createFromParcel(parcel: Parcel): BasicSocketInitializer {
                    return BasicSocketInitializer(
                        parcel.readParcelable(
                            BasicSocketInitializer::class.java
                                .classLoader,
                        ),
                    )
                }

                override fun newArray(size: Int): Array<BasicSocketInitializer?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
