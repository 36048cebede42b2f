/*
 * Internal message holding a Long signature, which is its only compared field.
 */
package com.taldalio.display_mirror

internal data class MMsgEncoderConfig(
    val signature: Long,
) : MMsg
