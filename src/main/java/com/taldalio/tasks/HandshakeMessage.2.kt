package com.taldalio.tasks

import K7.a_2

/**
 * Any exception from the packer is returned as a failed Result, not thrown.
 */
fun buildHandshakeMessage(packer: a_2, fileToken: String?, accessToken: String?) = kotlin.runCatching {
    packer.q(2)
    packer.A(fileToken)
    packer.A(accessToken)
    packer.B()
}
