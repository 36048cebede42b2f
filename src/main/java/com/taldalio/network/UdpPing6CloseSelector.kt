/*
 * Closes the selector held in the shared reference, and skips it when unset.
 */
package com.taldalio.network

import java.nio.channels.Selector
import kotlin.jvm.internal.Ref

class UdpPing6CloseSelector(
    private val uSelector: Ref.ObjectRef<Selector?>
) {

    suspend operator fun invoke() { uSelector.element?.close() }
}
