/*
 * Accepts any value and does nothing with it.
 */
package com.taldalio.network

class NetServiceInitControlBlock1 : suspend (Any) -> Unit {
    override suspend fun invoke(value: Any) {
    }
}
