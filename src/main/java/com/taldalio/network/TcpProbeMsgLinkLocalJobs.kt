/*
 * A TcpProbeMsg whose only payload is a list of IpRecord entries.
 */
package com.taldalio.network

internal data class TcpProbeMsgLinkLocalJobs(
    val ipRecordList: List<IpRecord>
) : TcpProbeMsg
