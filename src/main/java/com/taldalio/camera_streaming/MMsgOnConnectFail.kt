/*
 * Reports a failed connection as an MMsg, identified only by its Long tag.
 */
package com.taldalio.camera_streaming

internal data class MMsgOnConnectFail(
    val tag: Long,
) : MMsg
