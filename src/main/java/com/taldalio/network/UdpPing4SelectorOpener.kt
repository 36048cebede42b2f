/*
 * Opens a fresh selector from the given provider on every call and never reuses one.
 */
package com.taldalio.network

import java.nio.channels.spi.AbstractSelector
import java.nio.channels.spi.SelectorProvider

class UdpPing4SelectorOpener(
    private val provider: SelectorProvider
) {

    operator fun invoke(): AbstractSelector =
        provider.openSelector()
}
