/*
 * Runs a brightness-control check for the stored primary device; skips quietly when no device or
 * connect key is found.
 */
package com.drarivel.core

import logging.LogTrees

private suspend fun CentralHost.dispatchStartCommandAction32() {
    LogTrees.d("ACTION_CHECK_BRIGHTNESS")
    deviceDb.readPrimaryDeviceSync()?.let {
        findConnectKey(it.mac, 25)?.let { connectKey ->
            checkBrightnessControl(connectKey, false)
        }
    }
}
