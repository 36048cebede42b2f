package com.taldalio.tasks.pcExtendMonitor

import Y8.a_2

/**
 * Builds the handshake payload that is sent to the PC.
 */
internal class HandshakeMessageBuilder(
    private val packer: a_2,
    private val accessToken: String
) {

    /**
     * Returns the packed payload, or the failure raised while packing it.
     */
    fun build(): Result<ByteArray> {
        // Any exception thrown while packing becomes a failed Result instead of propagating to the
        // caller.
        return runCatching {
            packer.x(2)
            packer.E(accessToken) // access token
            packer.E("EXTEND_PC_MONITOR")
            packer.F()
        }
    }
}
