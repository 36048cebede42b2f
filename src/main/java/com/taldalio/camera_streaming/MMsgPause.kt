/*
 * Pause request as an MMsg; the tag defaults to nextTag(), called again on each construction.
 */
package com.taldalio.camera_streaming


internal data class MMsgPause(
    val tag: Long = nextTag(),
) : MMsg
