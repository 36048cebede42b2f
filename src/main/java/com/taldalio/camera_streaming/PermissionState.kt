/*
 * Defines four permission states; Unknown is declared first, so its ordinal is 0.
 */
package com.taldalio.camera_streaming

enum class PermissionState {
    Unknown,
    Denied,
    Granted,
    DeniedForever
}
