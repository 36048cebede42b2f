/*
 * Wraps InetAddress.getByAddress in a Result, so a buffer of illegal length becomes a failure
 * instead of a throw.
 */
package com.taldalio.core.bluetooth

import kotlinx.coroutines.CoroutineScope
import java.net.InetAddress

internal fun CoroutineScope.resolveAddressFirst(addressBuffer: ByteArray): Result<InetAddress?> {
    return runCatching { InetAddress.getByAddress(addressBuffer) }
}
