/*
 * Holds the string constants used as keys for values stored under named entries, such as bundles.
 * Whatever writes an entry and whatever reads it must use the same constant, because each key's
 * value is a full, package-qualified string.
 */
package com.taldalio.tasks

/**
 * Because the object is internal, only code in this module can name these keys.
 */
internal object Keys {
    const val BUNDLE_KEY_EXTEND_MONITOR_TASK =
        "com.taldalio.tasks.keys.BUNDLE_KEY_EXTEND_MONITOR_TASK"
    const val BUNDLE_KEY_EXTEND_MONITOR_MODE =
        "com.taldalio.tasks.keys.BUNDLE_KEY_EXTEND_MONITOR_MODE"

    const val BUNDLE_KEY_RECEIVING_TASK = "com.taldalio.tasks.keys.BUNDLE_KEY_RECEIVING_TASK"

    const val BUNDLE_KEY_TASK_JSON_URI = "com.taldalio.tasks.keys.BUNDLE_KEY_TASK_JSON_URI"
    const val BUNDLE_KEY_DIRECTORY = "com.taldalio.tasks.keys.BUNDLE_KEY_DIRECTORY"
    const val BUNDLE_KEY_AUTHORITY = "com.taldalio.tasks.keys.BUNDLE_KEY_AUTHORITY"

    const val BUNDLE_KEY_SHARE_DATA = "com.taldalio.tasks.keys.BUNDLE_KEY_SHARE_DATA"
    const val BUNDLE_KEY_SHARE_DATA_MODE = "com.taldalio.tasks.keys.BUNDLE_KEY_SHARE_DATA_MODE"

    /**
     * The cancel result and its pending intent are stored under separate keys, so the two can be
     * stored and read independently.
     */
    const val BUNDLE_KEY_SHARE_DATA_CANCEL_RESULT =
        "com.taldalio.tasks.keys.BUNDLE_KEY_SHARE_DATA_CANCEL_RESULT"
    const val BUNDLE_KEY_SHARE_DATA_CANCEL_RESULT_PENDING_INTENT =
        "com.taldalio.tasks.keys.BUNDLE_KEY_SHARE_DATA_CANCEL_RESULT_PENDING_INTENT"

    /**
     * These two values start with com.taldalio.keys rather than com.taldalio.tasks.keys. A key
     * string built from the common prefix of the others would therefore not match them.
     */
    const val BUNDLE_KEY_PROGRESS = "com.taldalio.keys.BUNDLE_KEY_PROGRESS"
    const val BUNDLE_KEY_CANCEL_SHARE_TASK = "com.taldalio.keys.BUNDLE_KEY_CANCEL_SHARE_TASK"
    const val BUNDLE_KEY_PROGRESS_PENDING_INTENT =
        "com.taldalio.tasks.keys.BUNDLE_KEY_PROGRESS_PENDING_INTENT"
    const val BUNDLE_KEY_CANCEL_SHARE_PENDING_INTENT =
        "com.taldalio.tasks.keys.BUNDLE_KEY_CANCEL_SHARE_PENDING_INTENT"
    const val BUNDLE_KEY_START_SHARE_PENDING_INTENT =
        "com.taldalio.tasks.keys.BUNDLE_KEY_START_SHARE_PENDING_INTENT"


    const val BUNDLE_KEY_RESULT = "com.taldalio.tasks.keys.BUNDLE_KEY_RESULT"
    const val BUNDLE_KEY_MESSENGER = "com.taldalio.tasks.keys.BUNDLE_KEY_MESSENGER"

    const val BUNDLE_KEY_SYNC_DATA_MODE = "com.taldalio.tasks.keys.BUNDLE_KEY_SYNC_DATA_MODE"
    const val BUNDLE_KEY_DATA_SHARE_TASK = "com.taldalio.tasks.keys.BUNDLE_KEY_DATA_SHARE_TASK"

}
