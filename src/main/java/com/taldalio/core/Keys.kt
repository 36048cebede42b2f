/*
 * Holds the string keys used to store and look up values in Bundle and Intent extras, such as
 * results, result receivers, pending intents, notifications and device details. A sender and a
 * receiver must use the same constant for a value to be found.
 */
package com.taldalio.core

object Keys {

    const val BUNDLE_KEY_RESULT = "com.taldalio.pxigo.BUNDLE_KEY_RESULT"
    const val BUNDLE_KEY_ORIGIN_PAYLOAD = "com.taldalio.pxigo.BUNDLE_KEY_ORIGIN_PAYLOAD"
    const val BUNDLE_KEY_RESULT_RECEIVER = "com.taldalio.pxigo.BUNDLE_KEY_RESULT_RECEIVER"
    const val BUNDLE_KEY_PREPARE_CAMERA_RESULT_RECEIVER = "com.taldalio.pxigo.BUNDLE_KEY_PREPARE_CAMERA_RESULT_RECEIVER"
    const val BUNDLE_KEY_CONNECT_RESULT = "com.taldalio.pxigo.BUNDLE_KEY_CONNECT_RESULT"
    /**
     * Unlike the other keys, this one and the Bluetooth connectivity key end in a short camel-case
     * name rather than the constant's own name, so they must be matched by constant, not by
     * pattern.
     */
    const val BUNDLE_KEY_IS_REACHABLE = "com.taldalio.pxigo.isReachable"
    const val BUNDLE_KEY_SERVER_INFO = "com.taldalio.pxigo.BUNDLE_KEY_SERVER_INFO"
    const val BUNDLE_KEY_CAMERA_LAUNCH_PARAMS = "com.taldalio.pxigo.BUNDLE_KEY_CAMERA_LAUNCH_PARAMS"
    const val BUNDLE_KEY_CAMERA_EXTRA_KEY = "com.taldalio.pxigo.BUNDLE_KEY_CAMERA_EXTRA_KEY"
    const val BUNDLE_KEY_CHECK_CAMERA_PROCESS_KEY = "com.taldalio.pxigo.BUNDLE_KEY_CHECK_CAMERA_PROCESS_KEY"
    const val BUNDLE_KEY_STOP_CAMERA_PENDING_INTENT = "com.taldalio.pxigo.BUNDLE_KEY_STOP_CAMERA_PENDING_INTENT"
    const val BUNDLE_KEY_NOTIFICATION = "com.taldalio.pxigo.BUNDLE_KEY_NOTIFICATION"
    const val BUNDLE_KEY_MAC_ADDRESS = "com.taldalio.pxigo.BUNDLE_KEY_MAC_ADDRESS"
    const val BUNDLE_KEY_BT_CONNECTIVITY = "com.taldalio.pxigo.btConnectivity"
    const val BUNDLE_KEY_TASK_MIRROR = "com.taldalio.pxigo.BUNDLE_KEY_TASK_MIRROR"
    const val BUNDLE_KEY_CONNECT_RESULT_PENDING_INTENT = "com.taldalio.pxigo.BUNDLE_KEY_CONNECT_RESULT_PENDING_INTENT"
    const val BUNDLE_KEY_SOURCE = "com.taldalio.pxigo.BUNDLE_KEY_SOURCE"
    const val BUNDLE_KEY_DEVICE_INFO = "com.taldalio.pxigo.BUNDLE_KEY_DEVICE_INFO"

}
