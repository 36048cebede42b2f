/*
 * Orders TCP probe reports by ascending timestamp.
 */
package com.taldalio.network

@Suppress("UNUSED")
class TcpProbeTimestampComparator<T> : Comparator<TcpProbeReport> {

    override fun compare(a: TcpProbeReport, b: TcpProbeReport): Int {
        // compareValues places a null timestamp before any non-null one.
        return compareValues(a.timestamp, b.timestamp)
    }
}
