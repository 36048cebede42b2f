/*
 * Formats trace tags for logs as name or name(desc), and logs when a command's link drops.
 */
package com.taldalio.pxidevice

import com.taldalio.common.Tags
import com.taldalio.common.d

fun CommandTraceTag.desc() : String {
    return if (desc != null) {
        "$name($desc)"
    }
    else {
        name.toString()
    }
}

fun LeCommand.onDisconnect() {
    d(Tags.ProtocolCommand, "onDisconnect, $traceTag")
}
