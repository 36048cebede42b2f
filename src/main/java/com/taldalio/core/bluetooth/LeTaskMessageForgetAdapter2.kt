/*
 * Adapts a callback with no arguments to onComplete, giving it a null result.
 */
package com.taldalio.core.bluetooth

import com.taldalio.pxidevice.LeCmdResult

internal class LeTaskMessageForgetAdapter2(
    private val onComplete: suspend (LeCmdResult?) -> Unit,
) {
    suspend operator fun invoke() {
        onComplete(null)
    }
}
