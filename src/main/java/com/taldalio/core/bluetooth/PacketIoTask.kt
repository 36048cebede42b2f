/*
 * Pairs a BtPacket with a flag that the extension functions below set once the packet's final
 * outcome has been reported.
 */
package com.taldalio.core.bluetooth

internal class PacketIoTask(internal val packet: BtPacket) {
    internal var completeFlag = false
}
