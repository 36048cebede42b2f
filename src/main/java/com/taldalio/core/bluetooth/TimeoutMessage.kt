package com.taldalio.core.bluetooth

/**
 * use to tell the message himself is time out
 */
internal data class TimeoutMessage constructor(
    val command: CommandPackData,
    val counter: Int
) : MessageControl
