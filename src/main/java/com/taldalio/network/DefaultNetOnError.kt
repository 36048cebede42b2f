/*
 * Error hook for the NetNotify flow; it ignores both the collector scope and the throwable.
 */
package com.taldalio.network

import x6.l_2

class DefaultNetOnError : suspend (l_2<NetNotify>, Throwable) -> Unit {
    override suspend operator fun invoke(scope: l_2<NetNotify>, any: Throwable) {
    }
}
