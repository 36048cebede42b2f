/*
 * Runs a per-file step for each target on the IO dispatcher, with all steps adding to one shared
 * size counter. It then reports that counter as the summary total and runs zipLogsBlock on IO. The
 * first failure stops the sequence and is rethrown, and a zipLogsBlock failure is logged first.
 */
package com.taldalio.log_utils

import com.taldalio.common.Tags
import com.taldalio.common.logDebug
import com.taldalio.fshelper.IProgressInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import kotlin.jvm.internal.Ref

suspend fun zipLogs(
    targetPaths: List<File>,
    progressInfo: IProgressInfo?,
    password: String,
    destinationFilePath: File
) {
    // Mutable box so every zipLogFile call and the later progress scaling share one running total.
    val totalSize = Ref.IntRef()

    targetPaths.forEach { targetFile ->
        withContext(Dispatchers.IO) { zipLogFile(targetFile, totalSize) }
            .getOrThrow()
    }

    progressInfo?.onSummary(1, totalSize.element)

    withContext(Dispatchers.IO) {
        zipLogsBlock(password, destinationFilePath, targetPaths, progressInfo, totalSize)
    }.onFailure {
        logDebug(Tags.Trace, "create log zip, ${it.message}")
    }.getOrThrow()
}
