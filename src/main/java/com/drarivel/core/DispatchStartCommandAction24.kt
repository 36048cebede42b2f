/*
 * Handles the stop-camera-stream-without-closing-window message by only logging it.
 */
package com.drarivel.core

import registry.Registry

fun CentralHost.dispatchStartCommandAction24() {
    Registry.emptyToken.d("MSG_STOP_SHARE_CAMERA_STREAM_WITHOUT_PC_CLOSE_WINDOW")
}
