/*
 * Strategy contract for probing a socket address with a token message within a timeout, returning
 * a CheckClientTokenResult.
 */
package com.taldalio.network

import java.net.InetSocketAddress

import kotlin.time.Duration

interface IProbeMethod {
    suspend fun probe(
        socketAddress: InetSocketAddress,
        tokenMessage: ByteArray,
        timeout: Duration
    ): CheckClientTokenResult
}
