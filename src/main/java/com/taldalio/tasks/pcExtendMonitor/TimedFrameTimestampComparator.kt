/*
 * Sorts elements by their TimedFrame timestampUs in ascending order; an element that is not a
 * TimedFrame fails the cast.
 */
package com.taldalio.tasks.pcExtendMonitor

import java.util.Comparator

internal class TimedFrameTimestampComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val aT = (a as TimedFrame)
        val bT = (b as TimedFrame)
        return compareValues(aT.timestampUs, bT.timestampUs)
    }
}
