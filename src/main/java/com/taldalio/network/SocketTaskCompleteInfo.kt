/*
 * Groups an optional throwable, an internal-error flag and an integer response error.
 */
package com.taldalio.network

data class SocketTaskCompleteInfo(
    val e: Throwable?,
    val internalError: Boolean,
    val responseError: Int
)
