/*
 * Turns mirror brightness control on for the event's connect key.
 */
package com.drarivel.core

suspend fun CentralHost.onCmmMirrorBrightnessOn(msg: CmmMirrorEvent) {
    checkBrightnessControl(msg.connectKey, true)
}
