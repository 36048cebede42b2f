/*
 * An MMsg value carrying an integer tag, which defaults to 0 when omitted.
 */
package com.taldalio.camera_streaming

internal data class MMsgImageReleased(
    val tag: Int = 0
) : MMsg
