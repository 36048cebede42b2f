/*
 * Opens a fresh NIO Selector from whichever SelectorProvider the caller supplies.
 */
package com.taldalio.nsdtool

import java.nio.channels.Selector
import java.nio.channels.spi.SelectorProvider

internal fun configSelector(provider: SelectorProvider): Selector = provider.openSelector()
