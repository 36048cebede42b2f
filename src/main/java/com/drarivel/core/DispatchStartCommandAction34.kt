/*
 * Logs the request and delegates to askPcExtendMonitor.
 */
package com.drarivel.core

import logging.LogTrees

private suspend fun CentralHost.dispatchStartCommandAction34() {
    LogTrees.d("ACTION_ASK_SERVER_EXTEND_MONITOR")
    askPcExtendMonitor()
}
