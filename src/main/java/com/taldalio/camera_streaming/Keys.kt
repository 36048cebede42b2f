/*
 * Collects the module's string key constants in one internal object, and each value starts with
 * the com.taldalio.camera prefix.
 */
package com.taldalio.camera_streaming

internal object Keys {
    internal const val KEY_QUERY_NETWORK_INFO_INTENT =
        "com.taldalio.camera.KEY_QUERY_NETWORK_INFO_INTENT"
    /**
     * Declared without internal, but it is still visible only within the module because the
     * enclosing object is internal.
     */
    const val KEY_STREAMING_TYPE = "com.taldalio.camera.STREAMING_TYPE"

    internal const val KEY_LENS_FACING = "com.taldalio.camera.LENS_FRONT"

    internal const val KEY_CAMERA_SESSION_ID = "com.taldalio.camera.KEY_CAMERA_SESSION_ID"

    internal const val KEY_REPORT_INTENT = "com.taldalio.camera.KEY_REPORT_INTENT"

    internal const val KEY_UPDATE_NETWORK_INFORMATION_PENDING_INTENT =
        "com.taldalio.camera.KEY_UPDATE_NETWORK_INFORMATION_PENDING_INTENT"
}
