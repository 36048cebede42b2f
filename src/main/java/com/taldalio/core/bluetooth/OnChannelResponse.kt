/*
 * ActionMessage wrapping one ChannelResponse; data-class equality compares that response.
 */
package com.taldalio.core.bluetooth

internal data class OnChannelResponse(val channelResponse: ChannelResponse) : ActionMessage
