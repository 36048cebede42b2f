package com.taldalio.nsdtool

import java.nio.channels.SelectionKey

// Registering the selector instance with this session socketChannel and...
// ... register this session as the attachment to this selector
internal fun CommonSession.registerSelector(): SelectionKey {
    return socketChannel.register(
        /* sel */ selector,
        /* ops */  SelectionKey.OP_CONNECT,
        /* att */ this
    )
}
