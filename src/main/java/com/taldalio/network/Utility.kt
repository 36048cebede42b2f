/*
 * Runs a block, suspending or plain, and returns Result.success when it completes; any Throwable
 * it throws, cancellation included, is wrapped in Result.failure instead.
 */
package com.taldalio.network

suspend inline fun coNoException(block: suspend () -> Unit): Result<Unit> {
    return try {
        block()
        Result.success(Unit)
    } catch (e: Throwable) {
        Result.failure(e)
    }
}

inline fun noException(block: () -> Unit): Result<Unit> {
    return try {
        block()
        Result.success(Unit)
    } catch (e: Throwable) {
        Result.failure(e)
    }
}
