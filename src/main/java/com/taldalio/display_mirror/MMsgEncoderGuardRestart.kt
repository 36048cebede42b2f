/*
 * Message carrying a signature, used to request an encoder guard restart.
 */
package com.taldalio.display_mirror

data class MMsgEncoderGuardRestart(
    val signature: Long,
) : MMsg
