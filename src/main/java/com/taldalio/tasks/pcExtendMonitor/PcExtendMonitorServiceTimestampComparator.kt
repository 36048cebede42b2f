/*
 * Orders timed frames by ascending timestampUs, so earlier frames sort first.
 */
package com.taldalio.tasks.pcExtendMonitor

import java.util.Comparator

class PcExtendMonitorServiceTimestampComparator : Comparator<TimedFrame> {
    override fun compare(o1: TimedFrame, o2: TimedFrame): Int {
        return compareValues(o1.timestampUs, o2.timestampUs)
    }
}
