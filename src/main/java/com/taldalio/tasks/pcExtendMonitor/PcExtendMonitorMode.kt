package com.taldalio.tasks.pcExtendMonitor

import android.os.Parcelable
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * Sync mode of monitor
 */
@Parcelize
data class PcExtendMonitorMode(
    /**
     * Maximum number of tasks that can be executed at same time
     */
    val max: Int,
) : Parcelable {
    /**
     * Not written to the Parcel; the initializer recomputes it from max, so an unparcelled copy
     * gets the same text.
     */
    @IgnoredOnParcel
    val description: String = when {
        // Zero means no limit, so it must be matched before the single-task case.
        max == 0 -> "parallel (unlimited)"
        max == 1 -> "single"
        else -> "parallel (max: $max)"
    }

    companion object {
        /**
         * Queuing, but executing [maxInParallel] tasks at same time
         *
         * @param maxInParallel Maximum number of tasks that can be executed concurrently (0 for unlimited)
         */
        fun parallelSyncMode(maxInParallel: Int = 0): PcExtendMonitorMode {
            // With the default argument this gives max 0, described as "parallel (unlimited)".
            return PcExtendMonitorMode(maxInParallel)
        }

        /**
         * Queuing, but executing one task at same time
         */
        fun singleSyncMode(): PcExtendMonitorMode {
            // Equal to parallelSyncMode(1) under data-class equality.
            return PcExtendMonitorMode(1)
        }
    }
}
