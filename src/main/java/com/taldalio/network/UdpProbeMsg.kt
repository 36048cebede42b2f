/*
 * Internal sealed marker shared by the alarm, completion and report UDP messages.
 */
package com.taldalio.network

internal sealed interface UdpProbeMsg
