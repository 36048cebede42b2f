package com.taldalio.tasks

import android.os.Parcelable

import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * [max] is the maximum amount of concurrent tasks.
 *
 * When zero is assigned, the service accepts any amount of concurrent tasks.
 */
@Parcelize
data class DataShareMode(val max: Int): Parcelable {

    /**
     * Not parcelled. It is rebuilt from max whenever an instance is created, unparcelling
     * included.
     */
    @IgnoredOnParcel
    val description: String = when(max) {
        0 -> "parallel (unlimited)"
        1 -> "single"
        else -> "parallel (max: $max)"
    }

    override fun toString(): String {
        return "DataShareMode(max=$max)"
    }

    companion object {
        fun singleShareMode() : DataShareMode {
            return DataShareMode(1)
        }

        /**
         * The default 0 gives unlimited parallel tasks.
         */
        fun parallelShareMode(maxInParallel: Int = 0): DataShareMode {
            return DataShareMode(maxInParallel)
        }
    }
}
