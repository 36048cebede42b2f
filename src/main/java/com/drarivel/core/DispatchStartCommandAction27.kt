/*
 * Opens the system downloads view from the application context.
 */
package com.drarivel.core

import android.content.Intent
import logging.LogTrees

private suspend fun CentralHost.dispatchStartCommandAction27() {
    LogTrees.d("ACTION_OPEN_FILES_APP")
    val intent = Intent("android.intent.action.VIEW_DOWNLOADS").apply {
        // Starting an activity from a non-activity context requires a new task.
        flags = Intent.FLAG_ACTIVITY_NEW_TASK
    }
    applicationContext.startActivity(intent)
}
