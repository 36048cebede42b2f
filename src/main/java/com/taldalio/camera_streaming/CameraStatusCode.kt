/*
 * Integer codes for the what field of Messages sent to clients.
 */
package com.taldalio.camera_streaming

object CameraStatusCode {
    const val INIT_MESSENGER = 1
    const val CAMERA_STATUS = 2
    const val QUERY_NETWORK = 3
    const val CAMERA_SWITCH = 4
    const val CAMERA_PERMISSION = 5
}
