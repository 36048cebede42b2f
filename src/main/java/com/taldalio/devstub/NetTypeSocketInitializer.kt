/*
 * Carries a network choice and a remote address in a Parcel, and binds a socket to that network
 * before it connects. bindSocket picks how to bind from the NetType case. writeToParcel and
 * CREATOR must write and read netType then remote in the same order.
 */
package com.taldalio.devstub

import android.content.Context
import android.net.Network
import android.os.Parcel
import android.os.Parcelable
import com.taldalio.nsdtool.SocketInitializer
import java.io.IOException
import java.net.Inet4Address
import java.net.InetSocketAddress
import java.net.NetworkInterface
import java.net.Socket

/**
 * Binds a socket to the network of netType before it connects to remote: Default and Ap through
 * their Network handle, WiFiDirect to this device's address on the P2P interface, NoNet not at all.
 */
data class NetTypeSocketInitializer(
    val netType: NetType,
    val remote: InetSocketAddress
) : SocketInitializer {

    @Throws(IOException::class)
    override fun bindSocket(context: Context, socket: Socket): Boolean {
        when (netType) {
            is NetTypeDefault -> Network.fromNetworkHandle(netType.networkHandle).bindSocket(socket)
            is NetTypeAp -> Network.fromNetworkHandle(netType.networkHandle).bindSocket(socket)
            is NetTypeWiFiDirect -> {
                // The bound address must be the same family as remote. For an IPv4 remote, the
                // first IPv4 address on the interface is bound with port 0, meaning any free port.
                // A missing interface or address leaves the socket unbound.
                val v4 = remote.address is Inet4Address
                NetworkInterface.getByName(netType.interfaceName)?.inetAddresses?.toList()
                    ?.find { (it is Inet4Address) == v4 }
                    ?.let { socket.bind(InetSocketAddress(it, 0)) }
            }
            is NetTypeNoNet -> Unit
        }
        // Returns true in every case; failures surface only as IOException.
        return true
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(netType, flags)
        dest.writeSerializable(remote)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NetTypeSocketInitializer> {
        override fun createFromParcel(parcel: Parcel): NetTypeSocketInitializer {
            return NetTypeSocketInitializer(
                parcel.readParcelable(NetTypeSocketInitializer::class.java.classLoader)!!,
                parcel.readSerializable() as InetSocketAddress
            )
        }

        override fun newArray(size: Int): Array<NetTypeSocketInitializer?> {
            return arrayOfNulls(size)
        }
    }
}
