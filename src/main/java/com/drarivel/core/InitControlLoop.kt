/*
 * Starts the control loop on the given channel.
 */
package com.drarivel.core

import G7.k

suspend fun CentralHost.initControlLoop(chan: k) {
    startControlLoop(chan)
}
