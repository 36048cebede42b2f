/*
 * Parcelable mode holding max, described as unlimited parallel for 0, single for 1 and capped
 * parallel otherwise.
 */
package com.taldalio.tasks

import android.os.Parcelable
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@Parcelize
data class DataSyncMode(
    val max: Int
): Parcelable {
    companion object {
        fun parallelSyncMode(maxInParallel: Int = 0): DataSyncMode {
            return DataSyncMode(maxInParallel)
        }

        fun singleSyncMode() = DataSyncMode(1)
    }

    @IgnoredOnParcel
    val description: String = when(max) {
        0 -> "parallel (unlimited)"
        1 -> "single"
        else -> "parallel (max: $max)"
    }
}
