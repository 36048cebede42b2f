/*
 * Converts raw address bytes with InetAddress.getByAddress, catching any exception into a failed
 * Result rather than throwing.
 */
package com.taldalio.core.bluetooth

import kotlinx.coroutines.CoroutineScope
import java.net.InetAddress

internal fun CoroutineScope.resolveAddressSecond(addressBuffer: ByteArray): Result<InetAddress?> {
    return runCatching { InetAddress.getByAddress(addressBuffer) }
}
