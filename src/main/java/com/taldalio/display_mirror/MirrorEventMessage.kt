package com.taldalio.display_mirror

/**
 * Groups two integer message identifiers, 1 and 3, as compile-time constants.
 */
object MirrorEventMessage {
    const val READY = 1
    const val REPORT_EVENT = 3
}
