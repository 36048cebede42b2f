/*
 * Completes a PC file receive by calling onReceivePcFileComplete with null.
 */
package com.drarivel.core

suspend fun CentralHost.resumeReceivePcFileComplete() {
    onReceivePcFileComplete(null)
}
