package com.taldalio.core.bluetooth

/**
 * The reason object to notify Message channel to send to peripheral
 */
internal data class SendNext(val command: CommandPackData) : MessageControl
