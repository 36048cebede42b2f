/*
 * Builds an m_2 object and overrides three of its fields when a password is given. It hands that
 * object and the target files to an a_2 built from the destination and password, then polls that
 * object's monitor every 100 ms until its state reads 1. Progress changes are scaled against the
 * shared total for the callback, and a final result of 3 becomes a failed Result.
 */
package com.taldalio.log_utils

import com.taldalio.common.Tags
import com.taldalio.common.logDebug
import com.taldalio.fshelper.IProgressInfo
import F6.a_2
import N6.m_2
import kotlinx.coroutines.delay
import java.io.File
import kotlin.jvm.internal.Ref

internal suspend fun zipLogsBlock(
    password: String,
    destinationFilePath: File,
    targetPaths: List<File>,
    progressInfo: IProgressInfo?,
    totalSize: Ref.IntRef
): Result<Unit> = kotlin.runCatching {
    val zipParameters = m_2().apply {
        a = 2
        b = 6
        c = false
        d = 1
        e = true
        f = 3
        g = 2
        j = 0L
        k = -1L
        l = true
        m = true
        n = 2
    }

    if (password.isNotEmpty()) {
        zipParameters.c = true
        zipParameters.d = 4
        zipParameters.f = 3
    }

    val net = a_2(
        destinationFilePath,
        password.toCharArray()
    )
    val monitor = net.S
    net.T = true

    net.a(
        targetPaths,
        zipParameters
    )

    with(monitor.a) {
        logDebug(
            Tags.Trace,
            "state: ${
                when (this) {
                    1 -> "READY"
                    2 -> "BUSY"
                    else -> "null"
                }
            }"
        )
    }

    // Poll until the monitor is READY again, reporting progress changes.
    var progress = 0
    // Exits only when the monitor state becomes 1, and delay lets cancellation of the coroutine
    // stop the polling.
    do {
        if (monitor.a == 1) {
            break
        }

        monitor.d.also {
            if (progress != it) {
                progress = it
                logDebug(Tags.Trace, "progress: $progress")
                // The multiplication is done in Long before dividing: a total of 2,000 at 45
                // percent reports 900.
                progressInfo?.run { onProgress(0, (totalSize.element.toLong() * progress / 100).toInt()) }
            }
        }

        delay(100L)
    } while (true)

    // Reports completion at the full total once polling stops, before the result is checked.
    progressInfo?.onProgress(1, totalSize.element)

    with(monitor.e) {
        logDebug(
            Tags.Trace,
            "result: ${
                when (this) {
                    1 -> "SUCCESS"
                    2 -> "WORK_IN_PROGRESS"
                    3 -> "ERROR"
                    4 -> "CANCELLED"
                    else -> "null"
                }
            }"
        )
    }

    // Result 3 (ERROR) is logged and makes the returned Result fail.
    with(monitor.e) {
        if (this == 3) {
            logDebug(Tags.Trace, "ex: ${monitor.f}")
            // The IllegalStateException from error is caught by runCatching and becomes the failed
            // Result that zipLogs rethrows.
            error("ex: ${monitor.f}")
        }
    }
}
