/*
 * Callback that cancels the wrapped job whenever invoked, ignoring the cause.
 */
package com.taldalio.camera_streaming

import kotlinx.coroutines.Job

internal class ConnectJobCancelHandler(private val job: Job) : (Throwable?) -> Unit {
    override fun invoke(e: Throwable?) {
        job.cancel()
    }
}
