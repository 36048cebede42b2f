/*
 * Internal sealed marker shared by TcpProbeMsgAlarm and TcpProbeMsgTcpReport, so a when over it
 * can cover both.
 */
package com.taldalio.network

internal sealed interface TcpProbeMsg
