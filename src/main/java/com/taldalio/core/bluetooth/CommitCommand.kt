/*
 * Wraps a CommandData (command, buffers and result sink) as a DispatcherMessage.
 */
package com.taldalio.core.bluetooth

data class CommitCommand(val leCommand: CommandData) : DispatcherMessage
