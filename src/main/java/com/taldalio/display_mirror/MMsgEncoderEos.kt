/*
 * Message with a signature and a condition; cond defaults to EosCond.Default.
 */
package com.taldalio.display_mirror

internal data class MMsgEncoderEos(val signature: Long, val cond: EosCond = EosCond.Default) : MMsg
