/*
 * String constants used as keys; each value is the package name followed by the constant's own
 * name, which keeps it distinct from keys defined elsewhere.
 */
package com.taldalio.display_mirror

/**
 * These are const vals, so the compiler copies the text into each use site, and changing a value
 * means rebuilding the callers.
 */
object Keys {
    const val KEY_STATUS_INTENT = "com.taldalio.display_mirror.KEY_STATUS_INTENT"
    const val KEY_STATUS_EXTRA_BUNDLE_KEY = "com.taldalio.display_mirror.KEY_STATUS_EXTRA_BUNDLE_KEY"
    const val KEY_PROJECTION_INTENT = "com.taldalio.display_mirror.KEY_PROJECTION_INTENT"

    const val KEY_RESOLUTION_SPEC = "com.taldalio.display_mirror.KEY_RESOLUTION_SPEC"
    const val KEY_INIT_DISPLAY_LAYOUT = "com.taldalio.display_mirror.KEY_INIT_DISPLAY_LAYOUT"
    const val KEY_CONTENT_UPDATE_TYPE = "com.taldalio.display_mirror.KEY_CONTENT_UPDATE_TYPE"
    const val KEY_VIRTUAL_METRICS = "com.taldalio.display_mirror.KEY_VIRTUAL_METRICS"

    const val KEY_CONTENT_UPDATE_PENDING_INTENT = "com.taldalio.display_mirror.KEY_CONTENT_UPDATE_PENDING_INTENT"

    const val KEY_NETWORK = "com.taldalio.display_mirror.KEY_NETWORK"
    const val KEY_PORT = "com.taldalio.display_mirror.KEY_PORT"
    const val KEY_ACCESS_TOKEN = "com.taldalio.display_mirror.KEY_ACCESS_TOKEN"

    const val KEY_STREAMING_TYPE = "com.taldalio.display_mirror.KEY_STREAMING_TYPE"
    const val KEY_MESSENGER = "com.taldalio.display_mirror.KEY_MESSENGER"
}
