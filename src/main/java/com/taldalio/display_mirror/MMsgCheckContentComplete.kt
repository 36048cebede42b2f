/*
 * Immutable MMsg holding a Long tag; instances with equal tags compare equal.
 */
package com.taldalio.display_mirror

internal data class MMsgCheckContentComplete(
    val tag: Long
) : MMsg
