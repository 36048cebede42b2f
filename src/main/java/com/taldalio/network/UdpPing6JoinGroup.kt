/*
 * Joins the channel to the multicast group on the given interface and returns the membership key;
 * calling drop() on that key leaves the group.
 */
package com.taldalio.network

import java.net.InetAddress
import java.net.NetworkInterface
import java.nio.channels.DatagramChannel
import java.nio.channels.MembershipKey

class UdpPing6JoinGroup(
    private val datagramChannel: DatagramChannel,
    private val group: InetAddress,
    private val networkInterface: NetworkInterface
) {

    suspend operator fun invoke(): MembershipKey =
        datagramChannel.join(group, networkInterface)
}
