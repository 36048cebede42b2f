/*
 * Packs a list of files into one zip archive with zip4j, AES-encrypted when a password is given,
 * and reports progress while it runs. The parameters are built first. ZipFile then runs addFiles
 * on its own worker thread, and the suspending caller polls that file's progress monitor every 100
 * ms until it returns to READY. Progress reaches the optional listener as a byte count scaled from
 * the percent done, and the monitor's final result decides whether the returned Result fails.
 */
package com.taldalio.log_utils

import com.taldalio.common.Tags
import com.taldalio.common.d
import kotlinx.coroutines.delay
import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.model.ZipParameters
import net.lingala.zip4j.model.enums.AesKeyStrength
import net.lingala.zip4j.model.enums.AesVersion
import net.lingala.zip4j.model.enums.CompressionLevel
import net.lingala.zip4j.model.enums.CompressionMethod
import net.lingala.zip4j.model.enums.EncryptionMethod
import net.lingala.zip4j.progress.ProgressMonitor
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * Any exception thrown while setting up or starting the zip comes back as a failed Result. A
 * failure inside the zip worker shows in the monitor; it is logged and fails the Result too.
 */
suspend fun zipSendLog(
    password: String,
    dest: File,
    sources: List<File>,
    progress: ILogProgress?,
    totalSourceSize: Ref.LongRef,
) = runCatching {
    val zipParameters = ZipParameters()

    zipParameters.compressionMethod = CompressionMethod.DEFLATE

    zipParameters.compressionLevel = CompressionLevel.NORMAL

    zipParameters.isEncryptFiles = false

    zipParameters.encryptionMethod = EncryptionMethod.NONE
    zipParameters.isIncludeRootFolder = true

    zipParameters.aesKeyStrength = AesKeyStrength.KEY_STRENGTH_256
    zipParameters.aesVersion = AesVersion.TWO
    zipParameters.lastModifiedFileTime = 0L
    zipParameters.entrySize = -1L
    zipParameters.isOverrideExistingFilesInZip = true
    zipParameters.isReadHiddenFiles = true
    zipParameters.symbolicLinkAction = ZipParameters.SymbolicLinkAction.INCLUDE_LINKED_FILE_ONLY

    zipParameters.also {
        // A non-empty password switches the entries to AES-256 encryption; otherwise they keep the
        // unencrypted settings above.
        if (password.isNotEmpty()) {
            it.isEncryptFiles = true
            it.encryptionMethod = EncryptionMethod.AES
            it.aesKeyStrength = AesKeyStrength.KEY_STRENGTH_256
        }
    }

    val zipFile = ZipFile(dest, password.toCharArray())
    val monitor = zipFile.progressMonitor
    // This must be set before addFiles so that the call returns at once and the work runs in the
    // background; without it addFiles would block until the archive is written.
    zipFile.isRunInThread = true
    zipFile.addFiles(sources, zipParameters)

    d(Tags.Trace, "state: ${
        when (monitor.state) {
            ProgressMonitor.State.READY -> "READY"
            ProgressMonitor.State.BUSY -> "BUSY"
            else -> "null"
        }
    }")

    // the zip runs in its own thread, so poll its monitor until it is done
    var prev = 0
    // If the worker already finished before the first check, the loop is skipped and only the
    // final progress call is made.
    while (monitor.state != ProgressMonitor.State.READY) {
        val next = monitor.percentDone

        if (prev != next) {
            d(Tags.Trace, "progress: $next")
            // Scales the total bytes by the percent done: a total of 2000 at 37 percent gives 2000
            // * 37 / 100 = 740. Multiplying first keeps the long division from truncating to zero.
            progress?.onProgress(0, totalSourceSize.element * next / 100)
        }
        prev = next
        delay(100)
    }
    // Reports the full total with a first argument of 1 once the monitor is READY, whatever the
    // result turns out to be.
    progress?.onProgress(1, totalSourceSize.element)

    d(
        Tags.Trace, "result: ${
            when (monitor.result) {
                ProgressMonitor.Result.SUCCESS -> "SUCCESS"
                ProgressMonitor.Result.CANCELLED -> "CANCELLED"
                ProgressMonitor.Result.WORK_IN_PROGRESS -> "WORK_IN_PROGRESS"
                ProgressMonitor.Result.ERROR -> "ERROR"
                else -> "null"
            }
        }"
    )

    // Only ERROR fails the Result here; a CANCELLED result still returns successfully.
    if (monitor.result == ProgressMonitor.Result.ERROR) {
        d(Tags.Trace, "ex: ${monitor.exception}")
        error("ex: ${monitor.exception}")
    }
}
