package com.taldalio.display_mirror

/**
 * @param signature to identify this message is from.
 */
internal data class MMsgErrorHandler(
    val signature: Long,
    val eventKey: Long,
) : MMsg
