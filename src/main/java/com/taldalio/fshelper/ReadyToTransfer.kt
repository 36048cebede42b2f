/*
 * A parcelable TaskPrepareResult carrying the Uri of a task JSON document.
 */
package com.taldalio.fshelper

import android.net.Uri
import kotlinx.parcelize.Parcelize

@Parcelize
data class ReadyToTransfer(val taskJsonUri: Uri) : TaskPrepareResult
