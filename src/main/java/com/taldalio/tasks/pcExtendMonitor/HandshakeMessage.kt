package com.taldalio.tasks.pcExtendMonitor

import K7.a_2

/**
 * Builds handshake bytes by passing the packer 2, the access token and a fixed tag in order;
 * runCatching turns any thrown exception into a failed Result.
 */
internal fun buildHandshakeMessage(packer: a_2, accessToken: String): Result<ByteArray> {
    return runCatching {
        packer.q(2)
        packer.A(accessToken)
        packer.A("EXTEND_PC_MONITOR")
        packer.B()
    }
}
