/*
 * File-private control message pairing a command with an Int counter.
 */
package com.taldalio.core.bluetooth

private data class SendAgainControlMessage(
    val command: CommandPackData,
    val counter: Int
) : CommonControl
