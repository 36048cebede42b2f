/*
 * Bundles a BLE command with the buffers to write for it and the dispatcher that receives its
 * write result, and caches the command's UUID and trace tag name. Equality and hashing cover the
 * command, UUID, tag name and buffers, but not the dispatcher or the counter.
 */
package com.taldalio.pxidevice

import java.nio.ByteBuffer
import java.util.UUID

/**
 * A BtPacket that encapsulates the data to be transmitted
 * over BLE.
 */
class BtPacket(
    val leCommand: CommonLeCommand,
    val values: List<ByteBuffer>,
    val ioContext: IDispatcherProxy,
) {

    val uuid: UUID = leCommand.command.uuid
    val commandTag = leCommand.command.traceTag.name
    /**
     * Mutable progress count, kept out of equals and hashCode so the hash stays stable while it
     * changes.
     */
    var completeCounter = 0

    override
    fun equals(other: Any?): Boolean {
        when {
            this === other -> return true
            javaClass != other?.javaClass -> return false
        }

        other as BtPacket

        return when {
            leCommand != other.leCommand -> false
            uuid != other.uuid -> false
            commandTag != other.commandTag -> false
            values != other.values -> false
            else -> true
        }
    }

    override
    fun hashCode(): Int {
        var result = leCommand.hashCode()
        result = 31 * result + uuid.hashCode()
        result = 31 * result + commandTag.hashCode()
        result = 31 * result + values.hashCode()
        return result
    }
}
