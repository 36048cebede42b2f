package com.taldalio.core.bluetooth

/**
 * The reason object to notify Message channel to send to peripheral again.
 */
internal data class SendAgain(
    val command: CommandPackData,
    val counter: Int
) : MessageControl
