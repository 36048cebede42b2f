/*
 * Classifies and logs the outcome of a connectivity probe. A parcelable NetworkReport carries a
 * scenario, network type, connect key and an optional TCP, UDP or combined probe report. reachable
 * and tcpReachable judge that report, and dump writes one log entry. In that entry, the string
 * helpers below swap each record's text in the probe lines for the LogFilter.hideIp output.
 */
package com.taldalio.network

import android.os.Parcelable
import com.taldalio.common.ConnectKey
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.devstub.CheckConnectivityScenario
import com.taldalio.devstub.NetType
import com.taldalio.devstub.RecordTag
import com.taldalio.devstub.tag
import com.taldalio.log_utils.LogFilter
import kotlinx.parcelize.Parcelize

/**
 * Logs a header of tag, Reachable/Unreachable, scenario, network type and connect key, then the
 * probe lines; the network type and connect key are first passed through LogFilter.hideMac.
 */
fun NetworkReport.dump(subLogTag: Tags) {
    val tag = tag()
    val result = result()
    val scenario = scenario
    val netType = LogFilter.hideMac(netType.toString())
    val connKey = LogFilter.hideMac(connectKey.toString())
    val report = this.report

    val reportContent = when (report) {
        is CompleteProbeReport -> {
            buildString {
                // Combined reports list the TCP lines first, one per entry, then a line break and
                // then the UDP lines.
                val tcpReport = report.tcp.joinToString(separator = "\n") { tcpReport ->
                    reportToString(tcpReport)
                }
                append(tcpReport)
                appendLine()
                val udpReport = report.udp.joinToString(separator = "\n") { udpReport ->
                    reportToString(udpReport)
                }
                append(udpReport)
            }.trimIndent()
        }

        is TcpProbeReport -> reportToString(report)
        is UdpProbeReport -> reportToString(report)
        null -> "(null)"
    }
    subLogTag.d(
        buildString {
            append("[$tag] $result, $scenario, $netType, $connKey")
            appendLine()
            append(reportContent)
            appendLine()
            append(" ".repeat(4))
        }.trimIndent()
    )
}

@Parcelize
data class NetworkReport(
    val recordTag: RecordTag,
    val scenario: CheckConnectivityScenario,
    val report: ProbeReport?,
    val netType: NetType,
    val connectKey: ConnectKey
) : Parcelable {
    companion object {
        const val BUNDLE_KEY_NETWORK_REPORT: String = "com.taldalio.network.BUNDLE_KEY_NETWORK_REPORT"
    }
}

/**
 * True only when a TCP result is CheckClientTokenResult.Ok; UDP-only and null reports give false.
 */
fun NetworkReport.tcpReachable(): Boolean {
    return when (val report = this.report) {
        is CompleteProbeReport -> {
            report.tcp.any { it.result == CheckClientTokenResult.Ok }
        }

        is TcpProbeReport -> {
            report.result == CheckClientTokenResult.Ok
        }

        else -> {
            false
        }
    }
}

fun NetworkReport.isTcpReachable(): Boolean {
    return tcpReachable()
}

fun NetworkReport.reachable(): Boolean {
    return when (val report = this.report) {
        is CompleteProbeReport -> {
            // Any UDP entry makes the report reachable without its result being checked. A
            // complete report with one failed TCP entry and one UDP entry is reachable; without
            // the UDP entry it is not.
            report.udp.isNotEmpty() || report.tcp.any { it.result == CheckClientTokenResult.Ok }
        }

        is TcpProbeReport -> {
            report.result == CheckClientTokenResult.Ok
        }

        is UdpProbeReport -> {
            true
        }

        else -> {
            false
        }
    }
}

fun NetworkReport.isReachable(): Boolean {
    return reachable()
}

fun NetworkReport.result() = if (reachable()) "Reachable" else "Unreachable"

fun NetworkReport.tag() = recordTag.tag()

/**
 * Replaces the half-open range from start until end; ("abcdef", 1, 3, "X") gives "aXdef". Indices
 * outside 0..length make substring throw.
 */
fun replaceRangedContent(string: String, start: Int, end: Int, replacement: String): String {
    val startString = if (start == 0) {
        ""
    } else {
        string.substring(0 until start)
    }
    val endString = if (end == string.length) {
        ""
    } else {
        string.substring(end)
    }
    return startString + replacement + endString
}

/**
 * Tries each start index from 0 up to the length difference in order and returns the first match,
 * or -1 if none matches.
 */
fun findFirstSubStringIndex(string: String, subString: String): Int {
    if (string.length < subString.length) {
        return -1
    }
    if (string.length == subString.length) {
        return if (string == subString) {
            0
        } else {
            -1
        }
    }
    val idx = (0..string.length - subString.length).find { i ->
        string.subSequence(i, i + subString.length) == subString
    }
    return idx ?: -1
}

/**
 * Replaces one occurrence at a time and rescans from the start on each pass; ("a.b.c", ".", "-")
 * becomes a-b.c, then a-b-c, then stops.
 */
fun replaceSubstring(string: String, subString: String, replacement: String): String {
    var replacing = string
    do {
        val idx = findFirstSubStringIndex(replacing, subString)
        // With no match the same String object is kept, so the identity check below ends the loop.
        val replaced = if (idx != -1) {
            replaceRangedContent(replacing, idx, idx + subString.length, replacement)
        } else {
            replacing
        }
        // no occurrence left
        if (replaced === replacing) {
            break
        }
        replacing = replaced
    } while (true)
    return replacing
}

/**
 * Renders the report and swaps every occurrence of its record's text for LogFilter.hideIp(record).
 */
private fun reportToString(report: TcpProbeReport): String {
    val sub = report.toString()
    val replacing = report.record.toString()
    val replaceBy = LogFilter.hideIp(report.record)
    return replaceSubstring(sub, replacing, replaceBy)
}

private fun reportToString(report: UdpProbeReport): String {
    val sub = report.toString()
    val replacing = report.record.toString()
    val replaceBy = LogFilter.hideIp(report.record)
    return replaceSubstring(sub, replacing, replaceBy)
}
