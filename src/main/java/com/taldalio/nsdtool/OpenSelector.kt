package com.taldalio.nsdtool

import java.nio.channels.Selector
import java.nio.channels.spi.SelectorProvider

// create the session specific selector instance
internal fun openSelector(
    provider: SelectorProvider
) : Selector {
    return provider.openSelector()
}
