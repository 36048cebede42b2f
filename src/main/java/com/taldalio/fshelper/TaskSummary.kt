/*
 * Parcelable record of a task's work directory, its source, its file, folder and mimes numbers,
 * its complexity and its optional parameters.
 */
package com.taldalio.fshelper

import android.net.Uri
import kotlinx.parcelize.Parcelize

@Parcelize
data class TaskSummary(
    val workDir: Uri,
    val sourceTaskType: SourceTaskType,
    val file: Int,
    val folder: Int,
    val mimes: Int,
    val structureComplexity: StructureComplexity,
    val taskParameter: TaskParameter?
) : ShareItem
