/*
 * Turns mirror brightness control off for the given connection.
 */
package com.drarivel.core

import com.taldalio.common.ConnectKey

suspend fun CentralHost.onCmmMirrorBrightnessOff(connectKey: ConnectKey) {
    checkBrightnessControl(connectKey, false)
}
