/*
 * Camera switch request as an MMsg; the tag defaults to nextTag() on each construction.
 */
package com.taldalio.camera_streaming


internal data class MMsgSwitchCamera(
    val tag: Long = nextTag(),
) : MMsg
