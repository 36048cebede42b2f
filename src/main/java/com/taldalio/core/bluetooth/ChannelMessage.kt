/*
 * Wraps a message-channel code as an ActionCode with value equality.
 */
package com.taldalio.core.bluetooth

import com.taldalio.commanddef.MessageCode

data class ChannelMessage(val code: MessageCode) : ActionCode
