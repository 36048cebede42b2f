/*
 * Adapts a two-argument result callback to onComplete, passing the result and dropping the
 * integer.
 */
package com.taldalio.core.bluetooth

import com.taldalio.pxidevice.LeCmdResult

internal class LeTaskMessageForgetAdapter1(
    private val onComplete: suspend (LeCmdResult?) -> Unit,
) {
    suspend operator fun invoke(value: LeCmdResult, @Suppress("UNUSED_PARAMETER") extra: Int) {
        onComplete(value)
    }
}
