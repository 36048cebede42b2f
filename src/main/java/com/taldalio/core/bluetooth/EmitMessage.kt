/*
 * Wraps a message-task LE command as a MessageControl value for the message path.
 */
package com.taldalio.core.bluetooth

data class EmitMessage(val command: MessageTaskLeCommand) : MessageControl
