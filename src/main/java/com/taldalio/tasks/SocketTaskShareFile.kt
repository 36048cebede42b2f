/*
 * Holds the serial, context, file token, task JSON URI and task summary as one immutable value.
 */
package com.taldalio.tasks

import android.content.Context
import android.net.Uri
import com.taldalio.fshelper.TaskSummary

data class SocketTaskShareFile(
    val serial: Int,
    val context: Context,
    val fileToken: String,
    val taskJsonUri: Uri,
    val taskSummary: TaskSummary
)
