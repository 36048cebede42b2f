/*
 * File-private control message carrying one command, usable only in this file.
 */
package com.taldalio.core.bluetooth

private data class SendNextControlMessage(val command: CommandPackData) : CommonControl
