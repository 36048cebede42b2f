/*
 * Passes a fixed message name to e_2.a.d, then runs the host's insufficient-cache-space handling.
 */
package com.drarivel.core

import O7.e_2

internal class InsufficientCacheSpaceAction(
    private val host: CentralHost
) {
    suspend operator fun invoke() {
        e_2.a.d("MSG_INSUFFICIENT_CACHE_SPACE")
        host.insufficientCacheSpace()
    }
}
