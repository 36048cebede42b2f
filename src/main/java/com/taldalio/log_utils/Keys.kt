/*
 * Bundle-key strings, each prefixed with the package path and internal to this module, naming a
 * pending intent, a send-log intent, a notification and its id, a messenger, a zip URI and a
 * timestamp.
 */
package com.taldalio.log_utils

object Keys {
    internal const val BUNDLE_KEY_PENDING_INTENT = "com.taldalio.log_utils.keys.BUNDLE_KEY_PENDING_INTENT"
    internal const val BUNDLE_KEY_INTENT_SEND_LOG = "com.taldalio.log_utils.keys.BUNDLE_KEY_INTENT_SEND_LOG"
    internal const val BUNDLE_KEY_NOTIFICATION = "com.taldalio.log_utils.keys.BUNDLE_KEY_NOTIFICATION"
    internal const val BUNDLE_KEY_NOTIFICATION_ID = "com.taldalio.log_utils.keys.BUNDLE_KEY_NOTIFICATION_ID"

    internal const val BUNDLE_KEY_MESSENGER = "com.taldalio.log_utils.keys.BUNDLE_KEY_MESSENGER"
    internal const val BUNDLE_KEY_LOG_ZIP_URI = "com.taldalio.log_utils.keys.BUNDLE_KEY_LOG_ZIP_URI"
    internal const val BUNDLE_KEY_TIMESTAMP = "com.taldalio.log_utils.keys.BUNDLE_KEY_TIMESTAMP"
}
