/*
 * Message holding a directory name, an authority and a sync mode.
 */
package com.taldalio.tasks

internal data class TaskMsgInitStorage(val dirName: String, val authority: String, val syncMode: DataSyncMode) : TaskMsg
