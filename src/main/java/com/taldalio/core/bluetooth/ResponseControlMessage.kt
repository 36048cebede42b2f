/*
 * Control message wrapping a single ChannelResponseMain response as a CommonControl.
 */
package com.taldalio.core.bluetooth

internal data class ResponseControlMessage(val response: ChannelResponseMain) : CommonControl
