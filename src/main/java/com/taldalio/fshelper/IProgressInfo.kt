/*
 * Splits progress reporting into separate hooks for pre-processing, totals, running processed
 * counts and completion.
 */
package com.taldalio.fshelper

interface IProgressInfo {
    fun onPreProcess()
    fun onSummary(
        totalFile: Int,
        totalSize: Long,
    )

    fun onProgress(
        processedFile: Int,
        processedSize: Long,
    )

    fun onComplete()
}
