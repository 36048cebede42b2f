/*
 * Declares a suspending callback that receives one full progress snapshot: file counts, sizes,
 * percentage and completion.
 */
package com.taldalio.fshelper

interface IProgressHelper {
    suspend fun preparingInfo(
        indicatorState: Int,
        totalFile: Int,
        processedFile: Int,
        totalSize: Long,
        processedSize: Long,
        contentPercentage: Double,
        complete: Boolean,
    )
}
